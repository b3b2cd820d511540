/*
 * Holds one phone number with its type, a label kept only for type 0, and a primary flag. The
 * number is trimmed and then stripped of dashes at construction, so " 555-0100 " is stored as
 * "5550100" and equals compares that form.
 */
package com.jallaren.androidbackup.contact.vcard;

import android.text.TextUtils;

public class PhoneEntry {
    public int type;

    public String number;

    public String label;

    public boolean isPrimary;

    public PhoneEntry(int type, String number, String label,
            boolean isPrimary) {
        this.type = type;
        if (!TextUtils.isEmpty(label) && this.type == 0) {
            this.label = label.trim();
        } else {
            this.label = "";
        }
        if (TextUtils.isEmpty(number)) {
            this.number = "";
        } else {
            this.number = number.trim();
        }
        stripDashes();

        this.isPrimary = isPrimary;
    }

    /**
     * Runs from the constructor after trimming and does nothing for an empty number; only '-' is
     * removed, while spaces, dots and parentheses stay.
     */
    private void stripDashes() {
        if (!TextUtils.isEmpty(number)) {
            number = number.replace("-", "");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PhoneEntry)) {
            return false;
        }

        PhoneEntry phone = (PhoneEntry)obj;
        // Type, stripped number, label and primary flag must all match.
        return type == phone.type &&
                number.equals(phone.number) &&
                label.equals(phone.label) &&
                isPrimary == phone.isPrimary;
    }

    @Override
    public String toString() {
        return String.format("type: %d, data: %s, label: %s, isPrimary: %s",
                type, number, label, isPrimary);
    }

}
