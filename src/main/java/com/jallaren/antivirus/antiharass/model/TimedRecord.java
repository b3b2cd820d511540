/*
 * Represents a record with a start timestamp, a duration, an int kind and a note, layered on
 * ListItemBase.
 */
package com.jallaren.antivirus.antiharass.model;

public class TimedRecord extends ListItemBase {
  private long timestamp;
  private long duration;
  private int kind;
  private String note;


  /**
   * The parameter is named type but sets kind, not the inherited type field, so getType and
   * getKind hold separate values.
   */
  public void setKind(int type) {
    this.kind = type;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public int getKind() {
    return kind;
  }

  public long getDuration() {
    return duration;
  }

  public String getNote() {
    return note;
  }

}
