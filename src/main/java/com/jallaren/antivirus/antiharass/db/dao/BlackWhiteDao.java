package com.jallaren.antivirus.antiharass.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallaren.antivirus.antiharass.db.DatabaseTable;
import com.jallaren.antivirus.antiharass.db.SmsDbOpenHelper;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's black list (type 1) and white list (type 0), one row per number.
 */
public class BlackWhiteDao extends BaseDao {

    public BlackWhiteDao(Context context) {
        dbHelper = new DatabaseTable(context, new SmsDbOpenHelper(context), "nq_black_white");
    }

    /**
     * -1 when the number is in neither list.
     */
    public int getType(String number) {
        int type = -1;
        // Address is unique, so at most one row matches.
        Cursor cursor = dbHelper.query(new String[] { "type" }, "address= ?",
                new String[] { number }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                type = cursor.getInt(0);
            }
            cursor.close();
        }
        return type;
    }

    /**
     * Null both when the number is absent and when it was stored without a name.
     */
    public String getName(String number) {
        String name = null;
        Cursor cursor = dbHelper.query(new String[] { "name" }, "address= ?",
                new String[] { number }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    /**
     * Because address replaces on conflict, inserting a number already in the other list moves it
     * there, and the row gets a new _id.
     */
    public long insert(String name, String number, int type) {
        ContentValues values = new ContentValues();
        values.put("address", number);
        values.put("name", name);
        values.put("type", type);
        return dbHelper.insert(null, values);
    }

    public int deleteByNumber(String number) {
        return dbHelper.delete("address= ?", new String[] { number });
    }

    /**
     * Moves the entry with the given row id to the other list.
     */
    public int updateType(int id) {
        // The current type is read first; an unknown id returns 0 and nothing is written.
        Cursor cursor = dbHelper.query(new String[] { "type" }, "_id= ?",
                new String[] { String.valueOf(id) }, null, null, null);
        int type = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                type = cursor.getInt(0);
            }
            cursor.close();
        }
        if (type < 0) {
            return 0;
        }
        ContentValues values = new ContentValues();
        // Any stored type other than 1 becomes 1, so 0 and 1 swap.
        values.put("type", type == 1 ? 0 : 1);
        return dbHelper.update(values, "_id= ?", new String[] { String.valueOf(id) });
    }

    /**
     * Newest entries first.
     */
    public List listByType(int type) {
        // Unlike BlackListDao.getAll, this gives an empty list, never null, when nothing matches.
        List list = new ArrayList();
        // Autoincrement ids only grow, and a replaced number gets a new one, so the last entry
        // added or moved comes first.
        Cursor cursor = dbHelper.query(null, "type= ?", new String[] { String.valueOf(type) },
                null, null, "_id DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BlackWhiteList item = new BlackWhiteList();
                item.setRowId(cursor.getLong(cursor.getColumnIndex("_id")));
                item.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                item.setName(cursor.getString(cursor.getColumnIndex("name")));
                item.setType(cursor.getInt(cursor.getColumnIndex("type")));
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    public int countByType(int type) {
        return count("type= ?", new String[] { String.valueOf(type) });
    }

    public int countByNumber(String number) {
        // Address is unique, so this is only ever 0 or 1.
        return count("address= ?", new String[] { number });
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
