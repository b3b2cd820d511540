package com.jallaren.androidbackup.backup.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * SMS backup (type 10003): every message of the phone's SMS store as a JSON record, and on restore
 * the messages that are not on the phone yet.
 */
public class SmsHandler extends AbstractBackupHandler {
    private static final Uri SMS_URI = Uri.parse("content://sms");
    /**
     * The column order here must match the cursor indexes 0 to 4 read in collectRecords.
     */
    private static final String[] FIELDS = { "address", "body", "date", "type", "read" };
    private final Context context;

    public SmsHandler(Context context) {
        this.context = context;
    }

    /** One message; equal messages serialize equally. */
    static class SmsJson extends BackupRecord {
        @Override
        String serialize() {
            // The read flag is left out, so two copies of a message that differ only in read state
            // serialize the same, as they do for exists().
            return optString("address") + '|' + optString("body") + '|' + optLong("date") + '|' + optInt("type");
        }
    }

    @Override
    BackupRecord toRecord(Object object) {
        JSONObject item = (JSONObject) object;
        SmsJson record = new SmsJson();
        try {
            for (String field : FIELDS) {
                record.put(field, item.opt(field));
            }
        } catch (JSONException e) {
            // If any field is refused, the whole message is dropped rather than kept partly
            // filled.
            return null;
        }
        return record;
    }

    @Override
    public List collectRecords(Vector species) {
        List records = new ArrayList();
        // Sorted newest first, so the returned list runs from the newest message to the oldest.
        Cursor cursor = context.getContentResolver().query(SMS_URI, FIELDS, null, null, "date DESC");
        if (cursor == null) {
            return records;
        }
        // A failing put ends the loop, but the messages gathered before it are still returned.
        try {
            while (cursor.moveToNext()) {
                JSONObject sms = new JSONObject();
                sms.put("address", cursor.getString(0));
                sms.put("body", cursor.getString(1));
                sms.put("date", cursor.getLong(2));
                sms.put("type", cursor.getInt(3));
                sms.put("read", cursor.getInt(4));
                records.add(sms);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return records;
    }

    /**
     * Matches on address, body, date and type only; read is not compared. With no provider reply
     * the message counts as new and gets inserted.
     */
    private boolean exists(JSONObject sms) {
        Cursor cursor = context.getContentResolver().query(SMS_URI, new String[] { "_id" },
                "address = ? AND body = ? AND date = ? AND type = ?",
                new String[] { sms.optString("address"), sms.optString("body"),
                        String.valueOf(sms.optLong("date")), String.valueOf(sms.optInt("type")) }, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean restoreRecords(List records) {
        try {
            // One exception stops the rest of the restore and returns false. Messages already
            // inserted stay on the phone.
            for (int i = 0; i < records.size(); i++) {
                JSONObject sms = (JSONObject) records.get(i);
                // Skipping stored messages lets a restore run twice without duplicating messages.
                if (exists(sms)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                // A missing field is stored as optString's "" or optLong/optInt's 0.
                values.put("address", sms.optString("address"));
                values.put("body", sms.optString("body"));
                values.put("date", sms.optLong("date"));
                values.put("type", sms.optInt("type"));
                values.put("read", sms.optInt("read"));
                context.getContentResolver().insert(SMS_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
