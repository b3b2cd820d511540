package com.jallaren.androidbackup.backup.handler;

/**
 * One backed-up media file. The slots are reused: address is the local path, body the MD5 digest,
 * dateString the server fileId, displayTime the folder path, time the size, date the video
 * duration, startTime the uploaded bytes, endTime the downloaded bytes, contactName the download
 * path, lastUpdated the file's change time and type its category (10001 photo, 10002 video).
 */
public class SmsRecord {
    private String address;
    private String body;
    private String contactName;
    /**
     * Duration, size and byte counters are long, so values past an int's 2^31-1, such as files
     * over 2 GB, still fit.
     */
    private long date;
    private String dateString;
    private String displayTime;
    /**
     * startTime and endTime count the bytes moved so far. For example, startTime 512 with time
     * 1024 means half the file is uploaded.
     */
    private long startTime;
    private long endTime;
    private long lastUpdated;
    private String name;
    private long time;
    /**
     * Holds the category code from the class comment, not an SMS box type.
     */
    private int type;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
