package com.jallaren.androidbackup;

/**
 * Copies two string-array ids from R (backup content names, size units) at class load time so
 * callers can read them as static fields.
 */
public final class ResourceIdsA {
    public static final int firstId;
    public static final int secondId;
    static {
        firstId = R.array.backup_content_names;
        secondId = R.array.backup_size_units;
    }
}
