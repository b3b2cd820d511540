package com.jallaren.antivirus.settings;

import android.content.Context;

/**
 * Static switches of the protections (ProtectionPref keys), kept in PrefsManager's settingPrefs.
 */
public final class FlagSettings {

    private FlagSettings() {
    }

    private static PreferenceStore store(Context context) {
        // Looked up on every call, so a switch written anywhere is read here at once.
        return PrefsManager.getInstance(context).settingPrefs;
    }

    /** The switch, on while never written, as the protection workers read it. */
    public static boolean getFlag(Context context, ProtectionPref key) {
        // A missing key reads true, so each protection counts as on until something writes false.
        return store(context).getBoolean(key, true);
    }

    public static boolean getFlagWithDefault(Context context, ProtectionPref key, boolean defValue) {
        return store(context).getBoolean(key, defValue);
    }

    public static void setFlag(Context context, ProtectionPref key, boolean value) {
        store(context).putBoolean(key, value);
    }

    /**
     * The int shares the file with the switches, and reading it with getFlag throws
     * ClassCastException.
     */
    public static void setInt(Context context, ProtectionPref key, int value) {
        store(context).putInt(key, value);
    }
}
