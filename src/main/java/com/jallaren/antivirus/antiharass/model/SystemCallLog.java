/*
 * Represents a call log entry with a long date alongside the inherited name, address and type.
 */
package com.jallaren.antivirus.antiharass.model;

public class SystemCallLog extends ListItemBase {
  private long date;

  public void setDate(long date) {
    this.date = date;
  }

  public long getDate() {
    return date;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("SystemCallLog [name=");
    sb.append(name);
    sb.append(", address=");
    sb.append(address);
    sb.append(", date=");
    sb.append(date);
    sb.append(", type=");
    sb.append(type);
    sb.append("]");
    return sb.toString();
  }
  
  
}
