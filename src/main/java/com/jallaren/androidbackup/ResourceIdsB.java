package com.jallaren.androidbackup;

/**
 * Copies two view ids from R at class load time so callers can read them as static fields.
 */
public final class ResourceIdsB {
    public static final int firstId;
    public static final int secondId;
    static {
        firstId = R.id.back_content_view;
        secondId = R.id.back_total_size;
    }
}
