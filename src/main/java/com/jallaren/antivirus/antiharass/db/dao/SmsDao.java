/*
 * Manages blocked SMS rows in the "nq_sms" table through a DatabaseTable helper, grouping messages
 * into threads by a threadId column. insert writes a TimedRecord plus a "reverse" column derived
 * from the address, and getThreadIdByAddress matches on that column to find an existing thread.
 * Messages come back either as open cursors, which the caller must close, or as TimedRecord lists
 * built by cursorToSmsList, which closes the cursor itself. Counting and lookup helpers return 0
 * or -1 when the cursor is null or empty.
 */
package com.jallaren.antivirus.antiharass.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jallaren.antivirus.antiharass.db.DatabaseTable;
import com.jallaren.antivirus.antiharass.db.SmsDbOpenHelper;
import com.jallaren.antivirus.antiharass.model.TimedRecord;
import com.jallaren.util.NumberNormalizer;

import java.util.ArrayList;
import java.util.List;

/**
 * sms's database operation helper
 */
public class SmsDao extends BaseDao {

    public SmsDao(Context context) {
        dbHelper = new DatabaseTable(context, new SmsDbOpenHelper(context), "nq_sms");
    }

    /**
     * Returns null, not an empty list, when the cursor is null or has no rows. The column-to-field
     * mapping (date to duration, read to kind, body to note, threadId to timestamp) is the inverse
     * of insert, so a round trip keeps every value.
     */
    private List cursorToSmsList(Cursor cursor) {
        List list = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = new ArrayList();
                do {
                    TimedRecord timedRecord = new TimedRecord();

                    timedRecord.setRowId(cursor.getLong(cursor.getColumnIndex("_id")));
                    timedRecord.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    timedRecord.setName(cursor.getString(cursor.getColumnIndex("name")));
                    timedRecord.setDuration(cursor.getLong(cursor.getColumnIndex("date")));
                    timedRecord.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    timedRecord.setKind(cursor.getInt(cursor.getColumnIndex("read")));
                    timedRecord.setNote(cursor.getString(cursor.getColumnIndex("body")));
                    timedRecord.setTimestamp(cursor.getLong(cursor.getColumnIndex("threadId")));
                    list.add(timedRecord);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * mark all read
     */
    public int markAllRead() {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // A null where clause updates every row in the table.
        return dbHelper.update(values, null, null);
    }

    /**
     * count sms with the given read state
     */
    public int countUnread(int read) {
        // count(1) yields one row with one column, read by index 0.
        String[] columns = {
            " count(1) "
        };
        String selection = "read= ?";
        String[] selectionArgs = {
            String.valueOf(read)
        };

        int number = 0;
        Cursor cursor = dbHelper.query(columns, selection, selectionArgs, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                number = cursor.getInt(0);
            }
            cursor.close();
        }

        return number;

    }

    /**
     * mark read
     */
    public int markReadByThreadId(int read, long threadId) {
        // Thread ids below 1 are rejected with a NumberFormatException before any update runs.
        if (threadId < 1) {
            throw new NumberFormatException(" threadId Parameter Less than 1");
        }
        ContentValues values = new ContentValues();
        values.put("read", read);
        String whereClause = "threadId= ?";
        String[] whereArgs = new String[] {
            String.valueOf(threadId)
        };

        return dbHelper.update(values, whereClause, whereArgs);
    }

    /**
     * insert sms
     */
    public long insert(TimedRecord smsParam) {

        if (smsParam == null) {
            throw new NullPointerException("smsParam Parameter is null");
        }

        String address = smsParam.getAddress();
        if (TextUtils.isEmpty(address)) {
            throw new NullPointerException(" address Parameter is null");
        }
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("type", smsParam.getType());
        values.put("read", smsParam.getKind());
        values.put("date", smsParam.getDuration());
        values.put("name", smsParam.getName());
        values.put("body", smsParam.getNote());
        values.put("threadId", smsParam.getTimestamp());
        // Stored alongside the address so getThreadIdByAddress can match by equality on the same
        // NumberNormalizer.reverse value.
        values.put("reverse", NumberNormalizer.reverse(address));
        return dbHelper.insert(null, values);

    }

    /**
     * get threadId by address
     */
    public long getThreadIdByAddress(String address) {
        String[] columns = {
            "threadId"
        };
        String selection = "reverse= ?";
        String[] selectionArgs = {
            NumberNormalizer.reverse(address)
        };
        // LIMIT is appended to the order clause, so only the newest matching message is read; -1
        // is returned when no row matches.
        String sortOrder = "date DESC LIMIT 1";
        long threadId = -1;
        Cursor cursor = dbHelper.query(columns, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                threadId = cursor.getInt(cursor.getColumnIndex("threadId"));
            }
            cursor.close();
        }
        return threadId;
    }

    /**
     * query by threadId
     */
    public Cursor queryByThreadId(long threadId) {

        String selection = "threadId= ?";
        String[] selectionArgs = new String[] {
            String.valueOf(threadId)
        };
        String sortOrder = "date DESC ";
        return dbHelper.query(null, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * query sms count
     */
    public int count2() {
        int count = 0;
        String[] columns = {
            " count(1) "
        };
        Cursor cursor = dbHelper.query(columns, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * query by thread id
     */
    public List listByThreadId(long threadId) {
        // cursorToSmsList closes the cursor, so the caller receives either a list or null.
        Cursor cursor = queryByThreadId(threadId);
        return cursorToSmsList(cursor);
    }

    /**
     * delete by id
     */
    public int deleteById(long id) {

        // Ids below 1 are rejected with a NumberFormatException.
        if (id < 1) {
            throw new NumberFormatException(" id Parameter Less than 1");
        }

        String whereClause = "_id= ?";
        String[] whereArgs = new String[] {
            String.valueOf(id)
        };

        return dbHelper.delete(whereClause, whereArgs);

    }

    /**
     * query latest sms of each thread
     */
    public List listLatestThreads() {
        Cursor cursor = queryLatestThreads();
        return cursorToSmsList(cursor);
    }

    /**
     * delete by thread id
     */
    public int deleteByThreadId(long threadId) {

        if (threadId < 1) {
            throw new NumberFormatException(" threadId Parameter Less than 1");
        }

        String whereClause = "threadId= ?";
        String[] whereArgs = new String[] {
            String.valueOf(threadId)
        };

        return dbHelper.delete(whereClause, whereArgs);

    }

    /**
     * Query all latest sms
     */
    public Cursor queryLatestThreads() {
        // The subquery finds each thread's latest date, and the join keeps the rows carrying that
        // date. If two messages in one thread share the maximum date, both are returned.
        return dbHelper.rawQuery("select a.* from nq_sms a,(select threadId,max(date) date  "
                + " from nq_sms group by threadId) b where a.threadId = b.threadId and a.date = b.date order by a.date desc", null);
    }

    /**
     * delete all blocked sms
     */
    public int deleteAll() {
        // Null where arguments delete every row.
        return dbHelper.delete(null, null);
    }

    public long getMaxThreadId() {
        long maxThreadId = 0;
        Cursor cursor;
        // Sorting descending with LIMIT 1 reads only the largest threadId; 0 is returned for an
        // empty table or a null cursor.
        String orderBy = "threadId DESC LIMIT 1";
        cursor = dbHelper.query(new String[] {
            "threadId"
        }, null, null, null, null, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                maxThreadId = cursor.getInt(0);
            }
            cursor.close();
        }
        return maxThreadId;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Only drops the reference; the helper is not closed here.
        dbHelper = null;
    }

}
