/*
 * Holds one contact name in two forms. The ten-argument constructor turns every name part into a
 * trimmed, non-null string, then builds typeKey from the type and custom value and nameKey from
 * all eight parts. The list constructor instead fills a private seven-slot parts array and copies
 * those slots onto the named fields. formatName and equals read that parts array, and formatName
 * joins its non-empty slots with spaces, forward or backward depending on the format.
 */
package com.jallaren.androidbackup.contact.vcard;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class NameEntry {
    public final int type;

    public final String value;

    public String phoneticFamily;

    public String phoneticGiven;

    public String phoneticMiddle;

    public String family;

    public String given;

    public String middle;

    public String prefix;

    public String suffix;

    public boolean isPrimary;

    public String typeKey;

    public String nameKey;
    
    public int index;

    private String[] parts;

    public NameEntry(int index, int type, String value, String family, String given,
            String middle, String prefix, String suffix, String phoneticFamily,
            String phoneticGiven, String phoneticMiddle) {
        this.index = index;
        this.type = type;

        // The value is kept, trimmed, only for type 0; every other type gets "", so type 2 yields
        // typeKey "2_".
        if (!TextUtils.isEmpty(value) && this.type == 0) {
            this.value = value.trim();
        } else {
            this.value = "";
        }
        
        // Every part below is normalized the same way, with null or empty becoming "" and anything
        // else trimmed, so nameKey never holds the text "null".
        if (TextUtils.isEmpty(family)) {
            this.family = "";
        } else {
            this.family = family.trim();
        }

        if (TextUtils.isEmpty(given)) {
            this.given = "";
        } else {
            this.given = given.trim();
        }

        if (TextUtils.isEmpty(middle)) {
            this.middle = "";
        } else {
            this.middle = middle.trim();
        }

        if (TextUtils.isEmpty(prefix)) {
            this.prefix = "";
        } else {
            this.prefix = prefix.trim();
        }

        if (TextUtils.isEmpty(suffix)) {
            this.suffix = "";
        } else {
            this.suffix = suffix.trim();
        }

        if (TextUtils.isEmpty(phoneticFamily)) {
            this.phoneticFamily = "";
        } else {
            this.phoneticFamily = phoneticFamily.trim();
        }

        if (TextUtils.isEmpty(phoneticGiven)) {
            this.phoneticGiven = "";
        } else {
            this.phoneticGiven = phoneticGiven.trim();
        }

        if (TextUtils.isEmpty(phoneticMiddle)) {
            this.phoneticMiddle = "";
        } else {
            this.phoneticMiddle = phoneticMiddle.trim();
        }

        // For example, type 0 with value "Home" gives "0_HOME".
        this.typeKey = (this.type + "_" + this.value).toUpperCase();
        // nameKey joins family, given, middle, prefix, suffix and the three phonetic parts, and is
        // upper-cased after joining.
        this.nameKey = this.family + "_" + this.given + "_" + this.middle + "_" + this.prefix + "_" + this.suffix + "_" + this.phoneticFamily + "_" + this.phoneticGiven + "_" + this.phoneticMiddle;
        this.nameKey = nameKey.toUpperCase();
    }
    /**
     * Copies up to seven entries of partList, in order, into the parts array that formatName and
     * equals read.
     */
    public NameEntry(int type, List partList, String value, boolean isPrimary) {
        this.type = type;

        // At most seven name parts are kept
        parts = new String[7];
        // size caps the copy at seven, so a nine-part list stops after slot 6.
        int size = partList.size();
        if (size > 7) {
            size = 7;
        }

        int i = 0;
        for (Object obj : partList) {
            String part = (String)obj;
            // Null and empty parts are stored as they are; only non-empty parts are trimmed.
            if (TextUtils.isEmpty(part)) {
                parts[i] = part;
            } else {
                parts[i] = part.trim();
            }

            i++;
            // Stopping after size items keeps a longer list from writing past slot 6.
            if (i >= size) {
                break;
            }
        }

        // Slots past the end of the list are cleared, so a three-part list leaves slots 3 to 6
        // null.
        for (int j = i; j < 7; j++) {
            parts[j] = null;
        }
        
        // Slots map by position onto the named fields, so the order of partList decides which
        // field each part lands in.
        this.middle = parts[0];
        this.prefix = parts[1];
        this.given = parts[2];
        this.suffix = parts[3];
        this.phoneticFamily = parts[4];
        this.phoneticGiven = parts[5];
        this.phoneticMiddle = parts[6];

        // Unlike the other constructor, the value is stored here without trimming.
        if (!TextUtils.isEmpty(value) && this.type == 0) {
            this.value = value;
        } else {
            this.value = "";
        }

        this.isPrimary = isPrimary;
    }

    /**
     * When usesReversedNameOrder is true the slots are walked from 6 down to 0, otherwise from 0
     * up to 6. Null or empty slots are skipped, and one space separates the kept parts, so slots
     * {"A", null, "B"} give "A B" forward and "B A" reversed.
     */
    public String formatName(int format) {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        if (VCardTypes.usesReversedNameOrder(format)) {
            for (int i = 6; i >= 0; i--) {
                String part = parts[i];
                if (!TextUtils.isEmpty(part)) {
                    if (!isFirst) {
                        builder.append(' ');
                    }

                    builder.append(part);
                    isFirst = false;
                }
            }
        } else {
            for (int i = 0; i < 7; i++) {
                String part = parts[i];
                if (!TextUtils.isEmpty(part)) {
                    if (!isFirst) {
                        builder.append(' ');
                    }

                    builder.append(part);
                    isFirst = false;
                }
            }
        }

        return builder.toString().trim();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NameEntry)) {
            return false;
        }

        NameEntry name = (NameEntry)obj;
        // All seven slots, the type and isPrimary must match, and the value is checked only when
        // type is 0.
        return Arrays.equals(parts, name.parts) &&
                type == name.type &&
                ((type != 0) || value == name.value) &&
                isPrimary == name.isPrimary;
    }

    @Override
    public String toString() {
        return String.format("type: %d, label: %s, isPrimary: %s",
                type, value, isPrimary);
    }
}
