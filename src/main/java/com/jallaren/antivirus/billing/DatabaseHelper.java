package com.jallaren.antivirus.billing;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone-number region lookup, over the app's assets/region.txt: one entry a line, either
 * "prefix|province|district|operator" or "number|name". The longest matching prefix wins.
 */
public class DatabaseHelper {
    private static DatabaseHelper instance;
    private final List<String[]> entries = new ArrayList<String[]>();

    /**
     * Reads every line once. An IOException stops reading and keeps whatever was read, possibly
     * nothing, and lookups then return null or false.
     */
    private DatabaseHelper(Context c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getAssets().open("region.txt"), "UTF-8"));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // split drops trailing empty fields: "139|A|B|" gives 3 fields and matches no
                // lookup, and a blank line gives 1 field.
                entries.add(line.trim().split("\\|"));
            }
            in.close();
        } catch (IOException e) {
        }
    }

    /**
     * Only the first Context is used to load the data. Later callers share the same entries.
     */
    public static synchronized DatabaseHelper getInstance(Context c) {
        if (instance == null) {
            instance = new DatabaseHelper(c);
        }
        return instance;
    }

    /** The entry with this many fields whose key is the longest start of the number, or null. */
    private String[] find(String number, int fields) {
        String[] found = null;
        for (String[] entry : entries) {
            // Must be strictly longer, so among equal keys the earliest line wins. For
            // 13901234567, the key 1390 beats 139.
            if (entry.length == fields && number.startsWith(entry[0])
                    && (found == null || entry[0].length() > found[0].length())) {
                found = entry;
            }
        }
        return found;
    }

    /** The number's province, district and operator, or null when no prefix matches. */
    public ContentValues toContentValues(String number) {
        String[] entry = find(number, 4);
        if (entry == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("province", entry[1]);
        values.put("district", entry[2]);
        values.put("operator", entry[3]);
        return values;
    }

    /** Whether the data names this very number. */
    public boolean isStored(String number) {
        return readValue(number) != null;
    }

    /** The name the data gives this very number, or null. */
    public String readValue(String number) {
        String[] entry = find(number, 2);
        // Exact key only. With only 139|A stored, 1390 gives null.
        return entry != null && entry[0].equals(number) ? entry[1] : null;
    }

    /** The name of the longest named number that the number starts with, or null. */
    public String readName(String number) {
        String[] entry = find(number, 2);
        return entry == null ? null : entry[1];
    }
}
