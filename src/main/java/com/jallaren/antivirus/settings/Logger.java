package com.jallaren.antivirus.settings;

import android.content.Context;
import android.util.Log;

/**
 * The app's log: each call goes to the Android log under its tag. reportEvent marks a page or
 * feature being entered (1) or left (0).
 */
public final class Logger {

    private Logger() {
    }

    public static void logDebug(String tag, String message) {
        // String.valueOf logs a null message as the text "null" instead of passing null to Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logVerbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void reportEvent(Context context, String event, int entered) {
        // Any value other than 1 is logged as left.
        Log.i("Event", event + (entered == 1 ? " entered" : " left"));
    }
}
