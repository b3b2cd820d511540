package com.jallaren.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.Vector;

/**
 * Looks numbers and names up in the phone's contacts.
 */
public class ContactPicker {

    private Context context;

    public ContactPicker(Context context) {
        this.context = context;
    }

    /**
     * Opens the system contact picker; the chosen contact comes back to onActivityResult.
     */
    public static void pickContact(Activity activity, int requestCode) {
        // The result Intent's data is the URI of the chosen contact.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * -1 when the cursor is null or empty.
     */
    public int getContactId(Cursor contactCursor) {
        if (contactCursor != null && contactCursor.moveToFirst()) {
            // Reads the first row only. The cursor must hold an _id column, or getColumnIndex
            // gives -1 and getInt fails.
            return contactCursor.getInt(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
        }
        return -1;
    }

    /**
     * Exceptions are not caught here, unlike in queryPhones(). Pass the cursor to getPhoneNumbers,
     * which closes it.
     */
    public Cursor queryPhones(int contactId) {
        return context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "= ?",
                new String[] { String.valueOf(contactId) }, null);
    }

    /**
     * Every phone number with its contact's name and sort key (columns data1, display_name,
     * sort_key and _id), in sort-key order; null when the contacts cannot be read.
     */
    public Cursor queryPhones() {
        try {
            // Needs READ_CONTACTS; without it the SecurityException is caught and null is
            // returned.
            return context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] { "_id", "data1", "display_name", "sort_key" }, null, null,
                    "sort_key");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the numbers of a phone cursor and closes it.
     */
    public Vector<String> getPhoneNumbers(Cursor phoneCursor) {
        Vector<String> numbers = new Vector<String>();
        // A null cursor gives an empty vector. Empty numbers are skipped, and duplicates are kept.
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String number = phoneCursor.getString(phoneCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (!TextUtils.isEmpty(number)) {
                    numbers.add(number);
                }
            }
            phoneCursor.close();
        }
        return numbers;
    }

    /**
     * The contact's display name, or null when the number is not in the contacts.
     */
    public String getNameByNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        String name = null;
        try {
            // The number is URI-encoded because it may hold '+', '#' or spaces. With several
            // matches, the first row's name is returned.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Also false for an empty number, a failed lookup, or a contact whose display name is null.
     */
    public boolean containsNumber(String number) {
        return getNameByNumber(number) != null;
    }
}
