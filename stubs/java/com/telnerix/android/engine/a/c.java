package com.telnerix.android.engine.a;

import android.content.Context;

/** Stand-in for a part of the Zong payment SDK that is not available: the SDK's configuration loader (names as the app calls them). */
public class c {
    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    public b a(Context context) {
        return new b();
    }
}
