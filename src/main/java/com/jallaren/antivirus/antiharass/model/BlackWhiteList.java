/*
 * Holds a block or allow list entry with an extra int of flags, and can be sent through an Android
 * Parcel; BlackWhiteListCreator rebuilds it from the same fields in the same order.
 */
package com.jallaren.antivirus.antiharass.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BlackWhiteList extends ListItemBase implements Parcelable {
    int flags;
    
    public static final Creator CREATOR = new BlackWhiteListCreator();

    public void setFlags(int flags) {
      this.flags = flags;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public int getFlags() {
      return flags;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
      dest.writeLong(rowId);
      dest.writeInt(type);
      dest.writeString(name);
      dest.writeString(address);
      dest.writeInt(flags);
    }
}
