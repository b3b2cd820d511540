package com.jallaren.antivirus.antiharass.model;

import java.io.Serializable;

/**
 * Common fields shared by list, record and contact items. The Parcelable subclass writes these
 * fields by hand, so a new field here is not carried across a parcel unless it is added there too.
 */
public class ListItemBase implements Serializable {
  protected long rowId;
  protected String name;
  protected String address;
  protected int type;

  /**
   * @return the rowId
   */
  public long getRowId() {
    return rowId;
  }

  /**
   * @param type the type to set
   */
  public void setType(int type) {
    this.type = type;
  }

  /**
   * @param rowId the rowId to set
   */
  public void setRowId(long rowId) {
    this.rowId = rowId;
  }

  /**
   * @param address the address to set
   */
  public void setAddress(String address) {
    this.address = address;
  }

  /**
   * @return the type
   */
  public int getType() {
    return type;
  }

  /**
   * @param name the name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return the address
   */
  public String getAddress() {
    return address;
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

}
