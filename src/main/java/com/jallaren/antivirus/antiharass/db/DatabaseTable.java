/*
 * Wraps one named table of a SQLite database behind update, delete, insert, query and raw-query
 * calls. Every call first reopens the database through the helper if it is missing or closed, so a
 * table stays usable after close(). update, delete, insert and rawQuery run inside a lock shared
 * by every instance, so those calls are serialized across all tables in the process.
 */
package com.jallaren.antivirus.antiharass.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 封装对SQLite的包装类
 * 
 * 
 */
public class DatabaseTable {
    /**
     * Supplies the writable database; when null at construction, nothing is opened until the first
     * call, and that call needs a non-null helper.
     */
    private SQLiteOpenHelper helper;

    private String tableName;

    private SQLiteDatabase database;

    /**
     * Static, so one monitor guards writes through every DatabaseTable instance, not just this
     * one.
     */
    private static Object lock = new Object();

    public DatabaseTable(Context context, SQLiteOpenHelper helper, String tableName) {
        this.helper = helper;
        this.tableName = tableName;
        if (this.helper != null) {
            openDatabase();
        }
    }

    private void openDatabase() {
        // Covers both the first open and a reopen after close(), so callers never see a closed
        // handle here.
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
            database.setLockingEnabled(true);
        }
    }

    /**
     * 更新表中的数据
     */
    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        openDatabase();
        synchronized (lock) {
            return database.update(tableName, values, whereClause, whereArgs);
        }
    }

    /**
     * 删除表中的数据
     */
    public int delete(String whereClause, String[] whereArgs) {
        openDatabase();
        synchronized (lock) {
            return database.delete(tableName, whereClause, whereArgs);
        }
    }

    /**
     * 向表中插入数据
     */
    public long insert(String nullColumnHack, ContentValues values) {
    	openDatabase();
    	synchronized (lock) {
    		// The InsertHelper maps the ContentValues keys onto this table's columns; the
    		// nullColumnHack argument is not passed to it.
    		DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(database, tableName);
    		inserter.prepareForInsert();
    		// Returns the new row id, or a negative value when the insert fails.
    		return inserter.insert(values);
    	}
    }

    /**
     * 查询表中数据
     */
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        // Runs outside the shared lock; the returned Cursor belongs to the caller, who must close
        // it.
        openDatabase();
        return database.query(tableName, columns, selection, selectionArgs, groupBy, having,
                orderBy);
    }

    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        openDatabase();
        synchronized (lock) {
            return database.rawQuery(sql, selectionArgs);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        database.close();
        database = null;
        helper = null;
    }

}
