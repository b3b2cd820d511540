package com.telnerix.android.engine.util;

import android.util.Log;

/** Stand-in for a part of the Zong payment SDK that is not available: the SDK's log helper, writing to the Android log. */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String... parts) {
        Log.d(tag, String.join(" ", parts));
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logException(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
