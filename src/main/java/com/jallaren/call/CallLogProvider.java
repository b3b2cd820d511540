package com.jallaren.call;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

/**
 * Reads the phone's call log.
 */
public class CallLogProvider {

    private Context context;

    public CallLogProvider(Context context) {
        this.context = context;
    }

    /**
     * Newest first; null when the call log cannot be read.
     */
    public Cursor queryCallLog() {
        try {
            // The columns, in order, are _id, number, type and date.
            return context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                            CallLog.Calls.DATE }, null, null, CallLog.Calls.DATE + " DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 when the log cannot be read; the cursor is closed here.
     */
    public int countCalls() {
        int count = 0;
        Cursor cursor = queryCallLog();
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }
}
