/*
 * Parcelable.Creator for Entity: createFromParcel hands the Parcel to the Entity constructor that
 * reads it, and newArray returns an Entity array of the requested length.
 */
package com.jallaren.androidbackup.contact.vcard;

import android.os.Parcel;
import android.os.Parcelable;

final class EntityCreator implements Parcelable.Creator {
    public Entity readEntity(Parcel source) {
        Entity entity = new Entity(source);
        return entity;
    }

    public Entity[] newEntityArray(int paramInt) {
        return new Entity[paramInt];
    }

    @Override
    public Object createFromParcel(Parcel paramParcel) {
        return readEntity(paramParcel);
    }

    @Override
    public Object[] newArray(int paramInt) {
        return newEntityArray(paramInt);
    }
}
