package com.jallaren.antivirus.settings;

import android.content.Context;

/**
 * Static reads and writes of the MainPref keys, kept in the imconfig file (PrefsManager's
 * imconfigPrefs, where the virus engine and the install referrer keep them too).
 */
public final class PrefsAccessor {

    private PrefsAccessor() {
    }

    private static PreferenceStore store(Context context) {
        return PrefsManager.getInstance(context).imconfigPrefs;
    }

    /**
     * The flag stored under the key, true while nothing is stored: ShowFirstPage is true on a fresh
     * install until the guide writes false, and the monitor and web block switches start on.
     */
    public static boolean getBoolean(Context context, MainPref key) {
        return store(context).getBoolean(key, true);
    }

    public static boolean getBooleanWithDefault(Context context, MainPref key, boolean defValue) {
        return store(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, MainPref key, boolean value) {
        store(context).putBoolean(key, value);
    }

    /** The stored string, or "" when none is stored. */
    public static String getString(Context context, MainPref key) {
        return store(context).getString(key, "");
    }

    public static String getStringWithDefault(Context context, MainPref key, String defValue) {
        return store(context).getString(key, defValue);
    }

    public static void putString(Context context, MainPref key, String value) {
        store(context).putString(key, value);
    }
}
