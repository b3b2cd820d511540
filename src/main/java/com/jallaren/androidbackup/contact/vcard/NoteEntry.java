package com.jallaren.androidbackup.contact.vcard;

import android.text.TextUtils;

/**
 * Note whose label is kept only for type 0. typeKey is the type, "_" and the upper-cased label;
 * valueKey is the trimmed value in upper case.
 */
public class NoteEntry {
    public final int type;

    public final String value;

    public final String label;

    public final String typeKey;

    public final String valueKey;

    public final int index;

    public NoteEntry(int index, int type, String label,
            String value) {
        this.index = index;

        this.type = type;
        if (!TextUtils.isEmpty(label) && this.type == 0) {
            this.label = label.trim();
        } else {
            this.label = "";
        }
        if (TextUtils.isEmpty(value)) {
            this.value = "";
        } else {
            this.value = value.trim();
        }
        this.typeKey = (this.type + "_" + this.label).toUpperCase();
        this.valueKey = this.value.toUpperCase();
    }
}
