package com.jallaren.antivirus.antiharass.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallaren.antivirus.antiharass.db.DatabaseTable;
import com.jallaren.antivirus.antiharass.db.SmsDbOpenHelper;
import com.jallaren.antivirus.antiharass.model.RecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocked calls. A RecordInfo's mode is the read flag (0 unread), its timestamp the call time, its
 * note the caller's location and its type 0 a ring-once call, 1 a hung-up one.
 */
public class BlackListDao extends BaseDao {

    public BlackListDao(Context context) {
        dbHelper = new DatabaseTable(context, new SmsDbOpenHelper(context), "nq_block_call");
    }

    public long insert(RecordInfo record) {
        ContentValues values = new ContentValues();
        values.put("address", record.getAddress());
        values.put("name", record.getName());
        values.put("type", record.getType());
        values.put("read", record.getMode());
        values.put("date", record.getTimestamp());
        values.put("category", record.getCategory());
        values.put("location", record.getNote());
        return dbHelper.insert(null, values);
    }

    /**
     * Newest first; null when there are no records.
     */
    public List getAll() {
        List list = null;
        Cursor cursor = dbHelper.query(null, null, null, null, null, "date DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = new ArrayList();
                do {
                    RecordInfo record = new RecordInfo();
                    record.setRowId(cursor.getLong(cursor.getColumnIndex("_id")));
                    record.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    record.setName(cursor.getString(cursor.getColumnIndex("name")));
                    record.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    record.setMode(cursor.getInt(cursor.getColumnIndex("read")));
                    record.setTimestamp(cursor.getLong(cursor.getColumnIndex("date")));
                    record.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
                    record.setNote(cursor.getString(cursor.getColumnIndex("location")));
                    list.add(record);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Number of records with the given read flag.
     */
    public int countByRead(int read) {
        return count("read= ?", new String[] { String.valueOf(read) });
    }

    public int count() {
        return count(null, null);
    }

    public int countSince(long beginTime) {
        return count("date>= ?", new String[] { String.valueOf(beginTime) });
    }

    /**
     * Marks every record read; returns how many rows changed.
     */
    public int markAllRead() {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        return dbHelper.update(values, null, null);
    }

    public int deleteById(long id) {
        return dbHelper.delete("_id= ?", new String[] { String.valueOf(id) });
    }

    public int deleteAll() {
        return dbHelper.delete(null, null);
    }

    private int count(String selection, String[] selectionArgs) {
        int count = 0;
        Cursor cursor = dbHelper.query(new String[] { " count(1) " }, selection, selectionArgs,
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }
}
