/*
 * Holds one organization row. The ten-argument constructor turns label, company, position and five
 * extra fields into trimmed, non-null strings, keeping the label only for type 0, and joins
 * company, position and the extras into an upper-case key. The four-argument constructor sets only
 * company, position and isPrimary and builds key from those two. equals and toString look only at
 * type, company, position and isPrimary.
 */
package com.jallaren.androidbackup.contact.vcard;

import android.text.TextUtils;

public class OrganizationEntry {
    public final int type;
    public String label = "";
    public final String company;
    public String position;
    public String extraOne;
    public String extraTwo;
    public String extraThree;
    public String extraFour;
    public String extraFive;

    public boolean isPrimary;
    public int index;
    public final String keyPrefix;
    public final String key;

    public OrganizationEntry(int index, int type, String label, String company, String position,
            String extraOne, String extraTwo, String extraThree, String extraFour, String extraFive) {
        this.index = index;
        this.type = type;
        if (!TextUtils.isEmpty(label) && this.type == 0) {
            this.label = label.trim();
        } else {
            this.label = "";
        }
        // Null or empty inputs become "", so company "Shop " with every other field empty gives
        // key "SHOP" followed by six underscores.
        if (TextUtils.isEmpty(company)) {
            this.company = "";
        } else {
            this.company = company.trim();
        }
        if (TextUtils.isEmpty(position)) {
            this.position = "";
        } else {
            this.position = position.trim();
        }
        
        if (TextUtils.isEmpty(extraOne)) {
            this.extraOne = "";
        } else {
            this.extraOne = extraOne.trim();
        }

        if (TextUtils.isEmpty(extraTwo)) {
            this.extraTwo = "";
        } else {
            this.extraTwo = extraTwo.trim();
        }

        if (TextUtils.isEmpty(extraThree)) {
            this.extraThree = "";
        } else {
            this.extraThree = extraThree.trim();
        }

        if (TextUtils.isEmpty(extraFour)) {
            this.extraFour = "";
        } else {
            this.extraFour = extraFour.trim();
        }

        if (TextUtils.isEmpty(extraFive)) {
            this.extraFive = "";
        } else {
            this.extraFive = extraFive.trim();
        }

        // keyPrefix is the constant "1_" in both constructors, whatever the type.
        this.keyPrefix = "1_".toUpperCase();
        this.key = (this.company + "_" + this.position + "_" + this.extraOne + "_" + this.extraTwo + "_" + this.extraThree + "_" + this.extraFour + "_" + this.extraFive).toUpperCase();
    }

    /**
     * The extras are not set here, so they keep Java's default null; index stays 0 and label keeps
     * its "" initializer.
     */
    public OrganizationEntry(int type, String company, String position,
            boolean isPrimary) {
        this.type = type;
        if (TextUtils.isEmpty(company)) {
            this.company = "";
        } else {
            this.company = company.trim();
        }

        if (TextUtils.isEmpty(position)) {
            this.position = "";
        } else {
            this.position = position.trim();
        }

        this.isPrimary = isPrimary;

        this.keyPrefix = "1_".toUpperCase();
        // key is built from the arguments as passed rather than from the trimmed fields, so
        // company "ab " and position "cd" give "AB _CD".
        this.key = (company + "_" + position).toUpperCase();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OrganizationEntry)) {
            return false;
        }

        OrganizationEntry organization = (OrganizationEntry)obj;
        // Label, extras and index play no part in equality.
        return type == organization.type &&
                company.equals(organization.company) &&
                position.equals(organization.position) &&
                isPrimary == organization.isPrimary;
    }

    @Override
    public String toString() {
        return String.format("type: %d, company: %s, position: %s, isPrimary: %s",
                type, company, position, isPrimary);
    }

}
