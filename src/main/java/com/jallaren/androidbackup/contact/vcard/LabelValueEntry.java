/*
 * Holds one labelled value with its index and type, trimming the inputs and deriving upper-case
 * comparison keys: typeKey from type and label, valueKey from value.
 */
package com.jallaren.androidbackup.contact.vcard;

import android.text.TextUtils;

public class LabelValueEntry {
    public final int type;

    public final String value;

    public final String label;

    public final String typeKey;

    public final String valueKey;

    public final int index;

    public LabelValueEntry(int index, int type, String label,
            String value) {
        this.index = index;
        this.type = type;
        // A label is kept only when type is 0; any other type gets "", so type 2 with label "Work"
        // yields typeKey "2_".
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
