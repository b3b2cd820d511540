/*
 * Adds a mode, a category, a long timestamp and a free-text note to the shared ListItemBase
 * fields. The accessors store and return values unchanged, with no validation or unit conversion.
 */
package com.jallaren.antivirus.antiharass.model;

public class RecordInfo extends ListItemBase {
     
	private int mode;
	private long timestamp;
	private int category;
	private String note;
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public int getMode() {
		return mode;
	}
	public int getCategory() {
		return category;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public String getNote() {
		return note;
	}
	

}
