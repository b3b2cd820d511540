package com.jallaren.androidbackup.contact.vcard;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Column values of one contacts provider row, kept in a HashMap so they can be parcelled.
 */
public final class ContentValues implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ContentValuesCreator();

    private final HashMap values;

    public ContentValues() {
        values = new HashMap();
    }

    /**
     * The given map is used as is, not copied, so later changes to it show up here.
     */
    public ContentValues(HashMap values) {
        this.values = values;
    }

    /** Copies the cursor's current row; blobs stay byte arrays, numbers become Long. */
    public static ContentValues fromCursor(Cursor cursor) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            Object value;
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_BLOB:
                    value = cursor.getBlob(i);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    // Integers are read as long so 64-bit ids fit. FLOAT and other types fall to
                    // the default and become strings.
                    value = cursor.getLong(i);
                    break;
                case Cursor.FIELD_TYPE_NULL:
                    value = null;
                    break;
                default:
                    value = cursor.getString(i);
            }
            row.values.put(cursor.getColumnName(i), value);
        }
        return row;
    }

    public String getAsString(String key) {
        Object value = values.get(key);
        // Blobs give null, so photo bytes never turn into text.
        return value == null || value instanceof byte[] ? null : value.toString();
    }

    /**
     * A missing key, a blob, or a number outside int range (such as 3000000000) gives defValue,
     * because Integer.parseInt throws NumberFormatException.
     */
    public int getAsInt(String key, int defValue) {
        try {
            return Integer.parseInt(getAsString(key));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public byte[] getAsByteArray(String key) {
        Object value = values.get(key);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(values);
    }
}
