/*
 * Holds a photo's type, its format trimmed (or "" when null or empty), and the image bytes stored
 * by reference as given.
 */
package com.jallaren.androidbackup.contact.vcard;

import android.text.TextUtils;

public class PhotoEntry {
    public final int type;

    public final byte[] data;

    public final String format;

    public PhotoEntry(int type, String format, byte[] data) {
        this.type = type;
        if (TextUtils.isEmpty(format)) {
            this.format = "";
        } else {
            this.format = format.trim();
        }
        this.data = data;
    }

}
