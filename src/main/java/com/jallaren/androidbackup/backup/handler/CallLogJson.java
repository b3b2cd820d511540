/*
 * JSON form of one call-log entry. Its serialize output copies type, name, phoneNumber, time and
 * duration but not _id, and reads time as a string. It returns null when any of those keys is
 * missing.
 */
package com.jallaren.androidbackup.backup.handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话记录Json格式
 * 
 */
public class CallLogJson extends BackupRecord {

    @Override
    String serialize() {
        JSONObject pObject = new JSONObject();
        try {
            pObject.put("type", getInt("type"));
            pObject.put("name", getString("name"));
            pObject.put("phoneNumber", getString("phoneNumber"));
            pObject.put("time", getString("time"));
            pObject.put("duration", getInt("duration"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return pObject.toString();
    }

}
