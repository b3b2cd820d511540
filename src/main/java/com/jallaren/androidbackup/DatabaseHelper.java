/*
 * Creates logs.db at schema version 1 for BackupDatabase, defining the logs, fileInfo and download
 * tables when the file is first made.
 */
package com.jallaren.androidbackup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
	final BackupDatabase owner;

	public DatabaseHelper(BackupDatabase owner, Context context) {
		// Raising this version number makes the framework call onUpgrade, which is empty, so
		// existing installs would keep their current tables unchanged.
		super(context, "logs.db", null, 1);
		this.owner = owner;
	}

	/**
	 * Runs only when the database file does not yet exist; IF NOT EXISTS keeps each statement
	 * harmless if a table is already present.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS logs "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "time VARCHAR(50)," + "imageSize VARCHAR(50),"
				+ "videoSize VARCHAR(50)," + "account VARCHAR(50),"
				+ "smscalllogSize VARCHAR(50)," + "contactSize VARCHAR(50),"
				+ "comment VARCHAR(50)," + "smscallitem INTEGER,"
				+ "contactitem INTEGER," + "imageitem INTEGER,"
				+ "videoitem INTEGER," + "isshow INTEGER,"
				+ "result VARCHAR(50)," + "type VARCHAR(50)" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS fileInfo "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "path VARCHAR(50) , " + "fileId INTEGER , "
				+ "type INTEGER " + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS download "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "downloadPath VARCHAR(50) , " + "fileName VARCHAR(50) , "
				+ "filePath VARCHAR(50) , " + "user VARCHAR(50) , " 
				+ "type INTEGER , " + "size INTEGER , " + "MD5 VARCHAR(50) ,"
				+ "fileId INTEGER "
				+ ")");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
