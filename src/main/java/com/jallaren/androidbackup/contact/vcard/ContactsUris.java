package com.jallaren.androidbackup.contact.vcard;

import android.net.Uri;

/**
 * Tables of the contacts provider read on backup and written on restore.
 */
public final class ContactsUris {
    public static final Uri CONTACTS_URI = Uri.parse("content://com.android.contacts/contacts");

    /**
     * Export walks these rows and then reads each one's data rows.
     */
    public static final Uri RAW_CONTACTS_URI = Uri.parse("content://com.android.contacts/raw_contacts");

    public static final Uri DATA_URI = Uri.parse("content://com.android.contacts/data");

    /**
     * Holds constants only and is never instantiated.
     */
    private ContactsUris() {
    }
}
