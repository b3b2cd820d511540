package com.jallaren.androidbackup.contact.vcard;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * One contact read from a vCard, and the counts of the restore run (static). commit inserts the
 * contact as a new raw contact unless a contact of the same name already holds all its data.
 */
public class VCardRestoreStats {
    /**
     * This count is static, so it covers every instance until reset is called.
     */
    private static int restoredCount;

    /** Keys of the contacts written in this run, so a repeated vCard is written once. */
    private static final Set committedKeys = new HashSet();

    /**
     * It starts false, so nothing is written until setActive(true).
     */
    private static boolean active;

    private final int vcardType;

    String formattedName;

    /**
     * These are the raw N components in order family, given, middle, prefix, suffix. The list may
     * be null.
     */
    List nameParts;

    final List names = new ArrayList();

    final List phones = new ArrayList();

    final List emails = new ArrayList();

    final List postals = new ArrayList();

    final List organizations = new ArrayList();

    final List notes = new ArrayList();

    final List websites = new ArrayList();

    final List photos = new ArrayList();

    public VCardRestoreStats(int vcardType) {
        this.vcardType = vcardType;
    }

    /** Zeroes the count of restored contacts. */
    public static void reset() {
        restoredCount = 0;
    }

    /** Forgets the contacts written so far in this run. */
    public static void clear() {
        committedKeys.clear();
    }

    /** Contacts are written only while active. */
    public static void setActive(boolean value) {
        active = value;
    }

    public static int getRestoredCount() {
        return restoredCount;
    }

    /** FN, else the name built from N, else the first phone number or email. */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(formattedName)) {
            return formattedName.trim();
        }
        if (!names.isEmpty()) {
            String name = ((NameEntry) names.get(0)).formatName(vcardType);
            if (name.length() > 0) {
                return name;
            }
        }
        if (!phones.isEmpty()) {
            return ((PhoneEntry) phones.get(0)).number;
        }
        if (!emails.isEmpty()) {
            return ((TypedValueEntry) emails.get(0)).value;
        }
        // An empty name leaves out the name row and keeps the contact out of matching against
        // device names.
        return "";
    }

    /**
     * Writes the contact; nameToIds maps display names to contact ids already on the device and
     * gets the new contact's id.
     */
    public void commit(ContentResolver resolver, TreeMap nameToIds) {
        if (!active) {
            return;
        }
        String displayName = getDisplayName();
        List rows = buildDataRows(displayName);
        // Unnamed contacts are never matched against the device; they are only deduplicated within
        // the run.
        List ids = displayName.length() > 0 ? (List) nameToIds.get(displayName) : null;
        // The key joins every row's key in build order, photos included as "mime|". The same data
        // in another order therefore gives another key.
        StringBuilder contactKey = new StringBuilder();
        for (Object row : rows) {
            android.content.ContentValues values = (android.content.ContentValues) row;
            contactKey.append(key(values.getAsString("mimetype"), values.getAsString("data1")))
                    .append('\n');
        }
        // The key is recorded before the device check, so a contact already found on the device is
        // also skipped later in the run without another query.
        if (!committedKeys.add(contactKey.toString())
                || (ids != null && isPresent(resolver, ids, rows))) {
            return;
        }
        android.content.ContentValues raw = new android.content.ContentValues();
        // Null account name and type make the raw contact one not tied to any account.
        raw.putNull("account_name");
        raw.putNull("account_type");
        Uri rawUri = resolver.insert(ContactsUris.RAW_CONTACTS_URI, raw);
        // No raw contact row was created, so nothing is written or counted.
        if (rawUri == null) {
            return;
        }
        long rawId = ContentUris.parseId(rawUri);
        for (Object row : rows) {
            android.content.ContentValues values = (android.content.ContentValues) row;
            // Each data row needs the new raw contact's id.
            values.put("raw_contact_id", rawId);
            resolver.insert(ContactsUris.DATA_URI, values);
        }
        // Counted once per contact, however many data rows went in.
        restoredCount++;
        if (displayName.length() > 0) {
            // The new id is added to nameToIds, so a later vCard with the same name is checked
            // against this contact.
            long contactId = findContactId(resolver, rawId);
            if (contactId > 0) {
                if (ids == null) {
                    ids = new ArrayList();
                    nameToIds.put(displayName, ids);
                }
                // Ids are stored as Integer, narrowed from the long contact id.
                ids.add((int) contactId);
            }
        }
    }

    private List buildDataRows(String displayName) {
        List rows = new ArrayList();
        // The name row's data1 is the display name, which may be a phone number or email when FN
        // and N are empty.
        if (displayName.length() > 0) {
            android.content.ContentValues name = row("vnd.android.cursor.item/name", displayName);
            // N lists family;given;middle;prefix;suffix.
            String[] columns = { "data3", "data2", "data5", "data4", "data6" };
            // Parts go to the family (data3), given (data2), middle (data5), prefix (data4) and
            // suffix (data6) columns. Empty parts are left out, and any parts past five are
            // ignored.
            for (int i = 0; nameParts != null && i < columns.length && i < nameParts.size(); i++) {
                String part = (String) nameParts.get(i);
                if (!TextUtils.isEmpty(part)) {
                    name.put(columns[i], part.trim());
                }
            }
            rows.add(name);
        }
        for (Object obj : phones) {
            PhoneEntry phone = (PhoneEntry) obj;
            rows.add(typed(row("vnd.android.cursor.item/phone_v2", phone.number), phone.type,
                    phone.label, phone.isPrimary));
        }
        for (Object obj : emails) {
            TypedValueEntry email = (TypedValueEntry) obj;
            rows.add(typed(row("vnd.android.cursor.item/email_v2", email.value), email.type,
                    email.label, email.isPrimary));
        }
        for (Object obj : postals) {
            TypedValueEntry postal = (TypedValueEntry) obj;
            rows.add(typed(row("vnd.android.cursor.item/postal-address_v2", postal.value),
                    postal.type, postal.label, postal.isPrimary));
        }
        for (Object obj : organizations) {
            OrganizationEntry org = (OrganizationEntry) obj;
            android.content.ContentValues values = row("vnd.android.cursor.item/organization",
                    org.company);
            // data4 of an organization row holds the job title.
            values.put("data4", org.position);
            rows.add(typed(values, org.type, null, org.isPrimary));
        }
        for (Object obj : notes) {
            rows.add(row("vnd.android.cursor.item/note", ((NoteEntry) obj).value));
        }
        for (Object obj : websites) {
            LabelValueEntry site = (LabelValueEntry) obj;
            rows.add(typed(row("vnd.android.cursor.item/website", site.value), site.type,
                    site.label, false));
        }
        for (Object obj : photos) {
            // Photo rows carry the image in data15 and have no data1.
            android.content.ContentValues values = row("vnd.android.cursor.item/photo", null);
            values.remove("data1");
            values.put("data15", ((PhotoEntry) obj).data);
            rows.add(values);
        }
        return rows;
    }

    private static android.content.ContentValues row(String mimeType, String data1) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("mimetype", mimeType);
        values.put("data1", data1);
        return values;
    }

    private static android.content.ContentValues typed(android.content.ContentValues values,
            int type, String label, boolean isPrimary) {
        // data2 is the provider type. Type 0 means a custom type whose label goes in data3.
        values.put("data2", type);
        if (type == 0) {
            values.put("data3", label);
        }
        if (isPrimary) {
            // is_primary is left out entirely when false.
            values.put("is_primary", 1);
        }
        return values;
    }

    /** Key of a data row for the duplicate check: mime type and data1, upper case, no dashes. */
    private static String key(String mimeType, String data1) {
        return mimeType + "|" + (data1 == null ? "" : data1.trim().replace("-", "").toUpperCase());
    }

    /** True if one of the contacts with this name already has every row (photos aside). */
    private static boolean isPresent(ContentResolver resolver, List ids, List rows) {
        // Each contact id is queried separately; a null cursor skips that contact.
        for (Object id : ids) {
            Set existing = new HashSet();
            Cursor cursor = resolver.query(ContactsUris.DATA_URI,
                    new String[] { "mimetype", "data1" }, "contact_id=?",
                    new String[] { String.valueOf(id) }, null);
            if (cursor == null) {
                continue;
            }
            try {
                while (cursor.moveToNext()) {
                    existing.add(key(cursor.getString(0), cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
            boolean all = true;
            for (Object obj : rows) {
                android.content.ContentValues row = (android.content.ContentValues) obj;
                String mimeType = row.getAsString("mimetype");
                // Photos are skipped because their data1 is empty. Extra data on the device
                // contact does not stop a match.
                if (!mimeType.endsWith("/photo")
                        && !existing.contains(key(mimeType, row.getAsString("data1")))) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static long findContactId(ContentResolver resolver, long rawId) {
        // Returns -1 when no cursor or no row comes back.
        Cursor cursor = resolver.query(
                ContentUris.withAppendedId(ContactsUris.RAW_CONTACTS_URI, rawId),
                new String[] { "contact_id" }, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
