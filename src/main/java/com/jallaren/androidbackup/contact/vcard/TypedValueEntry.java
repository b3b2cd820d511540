/*
 * Holds a typed value with an optional label, plus an extra code and text. typeKey is built from
 * type and label, and valueKey from value, extra and extraText, all upper-cased. isPrimary starts
 * false and is changed only from outside this class.
 */
package com.jallaren.androidbackup.contact.vcard;

import android.text.TextUtils;

public class TypedValueEntry {
    public final int type;

    public final String value;

    public String extraText;

    public int extra;

    public final String label;

    public boolean isPrimary = false;

    public final String typeKey;

    public final String valueKey;

    public int index;

    public TypedValueEntry(int index, int type, String label,
            String value, int extra, String extraText) {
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
        this.extra = extra;
		// extraText is kept, trimmed, only when extra is -1; any other code clears it, so value
		// "x" with extra 3 gives valueKey "X_3_".
		if (this.extra == -1)
			this.extraText = extraText.trim();
		else
			this.extraText = "";
        this.typeKey = (this.type + "_" + this.label).toUpperCase();
        this.valueKey = (this.value + "_" + this.extra + "_" + this.extraText).toUpperCase();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TypedValueEntry)) {
            return false;
        }

        TypedValueEntry entry = (TypedValueEntry)obj;
        // extra, extraText and index play no part in equality.
        return type == entry.type &&
                value.equals(entry.value) &&
                label.equals(entry.label) &&
                isPrimary == entry.isPrimary;
    }

    @Override
    public String toString() {
        return String.format("type: %d, data: %s, label: %s, isPrimary: %s",
                type, value, label, isPrimary);
    }

}
