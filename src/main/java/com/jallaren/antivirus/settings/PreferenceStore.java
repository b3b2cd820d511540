package com.jallaren.antivirus.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * One named preferences file. Keys are the constants of the *Pref enums; the constant's name is
 * the stored key. Plain getString gives null for a missing key, the OrEmpty and getValue reads give
 * "".
 */
public class PreferenceStore {

    private final Context context;
    private final String name;
    private SharedPreferences prefs;

    public PreferenceStore(Context context, String name) {
        this.context = context;
        this.name = name;
        // context and name are kept so that reload can open the same file again.
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Opens the file again, so values written by another process are seen. */
    public void reload() {
        prefs = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public SharedPreferences.Editor edit() {
        // Nothing here commits the returned editor, so the caller must commit or apply it. This is
        // how several writes are batched into one.
        return prefs.edit();
    }

    public Map<String, ?> getAll() {
        // Keys are enum constant names, plus any raw string keys written through putString(String,
        // String).
        return prefs.getAll();
    }

    public boolean contains(Enum<?> key) {
        // Only the constant's name is stored, so two enums with a constant of the same name share
        // one entry in a file.
        return prefs.contains(key.name());
    }

    /** Removes every key of the file. */
    public void clear() {
        // commit writes before returning, so this blocks the calling thread on disk.
        prefs.edit().clear().commit();
    }

    public void remove(Enum<?> key) {
        prefs.edit().remove(key.name()).commit();
    }

    // reads

    public String getString(Enum<?> key) {
        return prefs.getString(key.name(), null);
    }

    public String getString(Enum<?> key, String defValue) {
        return prefs.getString(key.name(), defValue);
    }

    /** Reads a key named at run time, such as a package name. */
    public String getString(String key, String defValue) {
        // The key is used as is. It meets an enum key only if the text equals a constant's name.
        return prefs.getString(key, defValue);
    }

    public String getStringOrEmpty(Enum<?> key) {
        return prefs.getString(key.name(), "");
    }

    public String getValue(Enum<?> key) {
        return getStringOrEmpty(key);
    }

    public String readString(Enum<?> key) {
        return getString(key);
    }

    /**
     * The same read as getString: the value comes back as stored, or null when missing.
     */
    public String getSecureString(Enum<?> key) {
        return getString(key);
    }

    public String getStringValue(Enum<?> key) {
        return getStringOrEmpty(key);
    }

    /** false while nothing is stored. */
    public boolean getBoolean(Enum<?> key) {
        return prefs.getBoolean(key.name(), false);
    }

    public boolean getBooleanWithDefault(Enum<?> key, boolean defValue) {
        return prefs.getBoolean(key.name(), defValue);
    }

    /** 0 while nothing is stored. */
    public int getInt(Enum<?> key) {
        return prefs.getInt(key.name(), 0);
    }

    /** 0 while nothing is stored. */
    public long getLong(Enum<?> key) {
        return prefs.getLong(key.name(), 0L);
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException, and
     * the same holds for every typed read here.
     */
    public boolean getBoolean(Enum<?> key, boolean defValue) {
        return prefs.getBoolean(key.name(), defValue);
    }

    public int getInt(Enum<?> key, int defValue) {
        return prefs.getInt(key.name(), defValue);
    }

    public long getLong(Enum<?> key, long defValue) {
        return prefs.getLong(key.name(), defValue);
    }

    public float getFloat(Enum<?> key, float defValue) {
        return prefs.getFloat(key.name(), defValue);
    }

    /** Reads the key with the type of the default value. */
    @SuppressWarnings("unchecked")
    public <T> T get(Enum<?> key, T defValue) {
        // The type read follows defValue's runtime class. get(k, 5) reads an int and get(k, 5L)
        // reads a long, and it must match the stored type.
        String k = key.name();
        if (defValue instanceof Boolean) {
            return (T) Boolean.valueOf(prefs.getBoolean(k, (Boolean) defValue));
        } else if (defValue instanceof Integer) {
            return (T) Integer.valueOf(prefs.getInt(k, (Integer) defValue));
        } else if (defValue instanceof Long) {
            return (T) Long.valueOf(prefs.getLong(k, (Long) defValue));
        } else if (defValue instanceof Float) {
            return (T) Float.valueOf(prefs.getFloat(k, (Float) defValue));
        }
        // String and null defaults end here. A default of any other type, such as a Double, throws
        // ClassCastException on the cast.
        return (T) prefs.getString(k, (String) defValue);
    }

    // writes (each one is committed at once)

    public void putString(Enum<?> key, String value) {
        // Each put commits on its own, so n puts mean n disk writes. Use edit() to batch them.
        prefs.edit().putString(key.name(), value).commit();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void putBoolean(Enum<?> key, boolean value) {
        prefs.edit().putBoolean(key.name(), value).commit();
    }

    public void putInt(Enum<?> key, int value) {
        prefs.edit().putInt(key.name(), value).commit();
    }

    public void putLong(Enum<?> key, long value) {
        prefs.edit().putLong(key.name(), value).commit();
    }

    public void putFloat(Enum<?> key, float value) {
        prefs.edit().putFloat(key.name(), value).commit();
    }

    public void setString(Enum<?> key, String value) {
        putString(key, value);
    }

    public void setBoolean(Enum<?> key, boolean value) {
        putBoolean(key, value);
    }

    public void setLong(Enum<?> key, long value) {
        putLong(key, value);
    }

    public void putSecureString(Enum<?> key, String value) {
        putString(key, value);
    }

    public void setSecureString(Enum<?> key, String value) {
        putString(key, value);
    }

    /** Stores the value under the type it has; null removes the key. */
    public void put(Enum<?> key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        String k = key.name();
        // A null value removes the key, so a later typed read returns its default.
        if (value == null) {
            editor.remove(k);
        } else if (value instanceof Boolean) {
            editor.putBoolean(k, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(k, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(k, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(k, (Float) value);
        } else {
            // Other types are stored as text, so put(k, 1.5d) stores "1.5", and a later getFloat
            // on k throws.
            editor.putString(k, value.toString());
        }
        // All branches share this single commit.
        editor.commit();
    }

    public void putValue(Enum<?> key, Object value) {
        put(key, value);
    }
}
