/*
 * Rebuilds BlackWhiteList objects from a Parcel for the static CREATOR field, reading fields in
 * exactly the order BlackWhiteList.writeToParcel writes them.
 */
package com.jallaren.antivirus.antiharass.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BlackWhiteListCreator
  implements Parcelable.Creator {
/**
 * Reads a long row id, an int type, two strings and int flags. Any mismatch in order or type with
 * the writer would shift every later field.
 */
public BlackWhiteList readFromParcel(Parcel in) {
  final BlackWhiteList item = new BlackWhiteList();
  item.rowId = in.readLong();
  item.type = in.readInt();
  item.name = in.readString();
  item.address = in.readString();
  item.flags = in.readInt();

  return item;
}

public BlackWhiteList[] createArray(int size) {
  return new BlackWhiteList[size];
}

/**
 * The untyped Creator methods delegate to the typed ones, so both return BlackWhiteList values.
 */
@Override
public Object[] newArray(int size) {
  return createArray(size);
}

@Override
public Object createFromParcel(Parcel source) {
  return readFromParcel(source);
}
}
