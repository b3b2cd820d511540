/*
 * Represents a text message entry that adds the message body and a long date to the inherited
 * name, address and type. SmsAdapter reads these fields to fill its rows.
 */
package com.jallaren.antivirus.antiharass.model;

public class SystemSms extends ListItemBase {
  private String body;
  private long date;

  public void setDate(long date) {
    this.date = date;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public String getBody() {
    return body;
  }

  public long getDate() {
    return date;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("SystemSms [name=");
    sb.append(name);
    sb.append(", address=");
    sb.append(address);
    sb.append(", body=");
    sb.append(body);
    sb.append(", type=");
    sb.append(type);
    sb.append(", date=");
    sb.append(date);
    sb.append("]");
    return sb.toString();
  }
}
