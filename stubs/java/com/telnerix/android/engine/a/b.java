package com.telnerix.android.engine.a;

/**
 * Stand-in for a part of the Zong payment SDK that is not available: the SDK's configuration (names as the app calls them). h() is the SDK version, g() the
 * environment and a(env) its URL; with no SDK the URL is empty.
 */
public class b {
    public String h() {
        return "0";
    }

    public String g() {
        return "live";
    }

    public String a(String environment) {
        return "";
    }
}
