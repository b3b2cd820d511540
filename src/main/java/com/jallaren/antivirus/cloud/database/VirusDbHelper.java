package com.jallaren.antivirus.cloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallaren.antivirus.common.AppConstants;

/**
 * Opens the virus database (AppConstants.VIRUS_DB_FILE) that VirusDao reads: one row per known bad
 * package with its signature files.
 */
public class VirusDbHelper extends SQLiteOpenHelper {

	public VirusDbHelper(Context context) {
		// Schema version 1. Raising it runs onUpgrade, which drops every stored virus row.
		super(context, AppConstants.VIRUS_DB_FILE, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists virus (virusid integer primary key autoincrement,"
				+ "apkname text,name text,installpath text,sf blob,rsa blob,desc text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade keeps no data. The table comes back empty and has to be filled again.
		db.execSQL("drop table if exists virus");
		onCreate(db);
	}
}
