package com.jallaren.sms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads and writes the phone's SMS store.
 */
public class SmsProvider {

    private static final Uri SMS = Uri.parse("content://sms");

    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    private Context context;

    public SmsProvider(Context context) {
        this.context = context;
    }

    /**
     * Writes a row through the inbox URI with read, type and date (milliseconds) as given, and
     * returns the new row's URI.
     */
    public Uri insertSms(String number, String body, int read, int type, long date) {
        ContentValues values = new ContentValues();
        values.put("address", number);
        values.put("body", body);
        values.put("read", read);
        values.put("type", type);
        values.put("date", date);
        return context.getContentResolver().insert(INBOX, values);
    }

    /**
     * Received and sent messages, newest first; null when the store cannot be read.
     */
    public Cursor querySmsThreads() {
        try {
            return context.getContentResolver().query(SMS,
                    new String[] { "_id", "thread_id", "address", "body", "date", "type" },
                    null, null, "date DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int countSms() {
        int count = 0;
        try {
            Cursor cursor = context.getContentResolver().query(SMS, new String[] { "_id" }, null,
                    null, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
