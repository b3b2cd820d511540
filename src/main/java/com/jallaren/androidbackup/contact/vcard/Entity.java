package com.jallaren.androidbackup.contact.vcard;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One raw contact: its own row plus the data rows under it, each paired with its table's Uri.
 */
public final class Entity implements Parcelable {
    public static final Parcelable.Creator CREATOR = new EntityCreator();

    private final ContentValues values;

    private final ArrayList subValues;

    public Entity(ContentValues values) {
        this.values = values;
        // A new entity starts with no data rows.
        this.subValues = new ArrayList();
    }

    /**
     * Reads in the order writeToParcel writes: the entity row, then the count, then a Uri and
     * values pair for each data row.
     */
    Entity(Parcel source) {
        values = (ContentValues) ContentValues.CREATOR.createFromParcel(source);
        int count = source.readInt();
        subValues = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            Uri uri = Uri.CREATOR.createFromParcel(source);
            subValues.add(new UriContentValues(uri,
                    (ContentValues) ContentValues.CREATOR.createFromParcel(source)));
        }
    }

    public ContentValues getEntityValues() {
        return values;
    }

    /** Holds UriContentValues. */
    public ArrayList getSubValues() {
        // This is the live list, so changes to it change the entity.
        return subValues;
    }

    public void addSubValue(Uri uri, ContentValues values) {
        subValues.add(new UriContentValues(uri, values));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match Entity(Parcel), or reading it back mixes up the fields.
        values.writeToParcel(dest, 0);
        dest.writeInt(subValues.size());
        for (Object obj : subValues) {
            UriContentValues sub = (UriContentValues) obj;
            Uri.writeToParcel(dest, sub.uri);
            sub.values.writeToParcel(dest, 0);
        }
    }
}
