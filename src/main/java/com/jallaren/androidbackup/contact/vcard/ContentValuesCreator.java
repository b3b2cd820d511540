/*
 * Rebuilds ContentValues from a Parcel by reading a HashMap and wrapping it, and allocates
 * ContentValues arrays of a given length; both Parcelable.Creator overrides only delegate to these
 * typed helpers.
 */
package com.jallaren.androidbackup.contact.vcard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

final class ContentValuesCreator implements Parcelable.Creator {
    public ContentValues readContentValues(Parcel source) {
        HashMap values = source.readHashMap(null);
        ContentValues contentvalues = new ContentValues(values);
        return contentvalues;
    }

    public ContentValues[] newContentValuesArray(int paramInt) {
        return new ContentValues[paramInt];
    }

    @Override
    public Object createFromParcel(Parcel paramParcel) {
        return readContentValues(paramParcel);
    }

    @Override
    public Object[] newArray(int paramInt) {
        return newContentValuesArray(paramInt);
    }
}
