package com.jallaren.androidbackup;

/**
 * Copies two colour ids from R (disabled and enabled button text) at class load time so callers
 * can read them as static fields.
 */
public final class ResourceIdsB {
    public static final int firstId;
    public static final int secondId;
    static {
        firstId = R.color.nq_color_text_disable;
        secondId = R.color.black;
    }
}
