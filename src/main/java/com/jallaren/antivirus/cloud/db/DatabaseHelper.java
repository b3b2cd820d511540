package com.jallaren.antivirus.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the cloud verdict database that CloudApiInfoDb reads and writes: the per-app verdicts
 * (cloudapkinfo), their user reviews (review) and the server's level texts.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "cloudapiinfo.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// CloudApiInfoDb reads rsa by position (13), so the columns keep this order.
		db.execSQL("create table if not exists cloudapkinfo (id integer primary key autoincrement,"
				+ "serverId text,apkname text,security text,wanted text,virusName text,score text,cntUniq text,"
				+ "Note text,Reason text,Advice text,versionCode text,versionName text,rsa blob,size text,cnt text,"
				+ "rclass text,dclass text,first text,myscore text)");
		db.execSQL("create table if not exists review (id integer,serverId text,uid text,date text,"
				+ "score text,content text,apkname text)");
		db.execSQL("create table if not exists securitylevel (id integer primary key autoincrement,"
				+ "securityid text,text text)");
		db.execSQL("create table if not exists romsecuritylevel (id integer primary key autoincrement,"
				+ "romsecurityid text,text text,romadvice text)");
		db.execSQL("create table if not exists detectclasses (id integer primary key autoincrement,"
				+ "securityid text,text text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : new String[] { "cloudapkinfo", "review", "securitylevel", "romsecuritylevel", "detectclasses" }) {
			db.execSQL("drop table if exists " + table);
		}
		onCreate(db);
	}
}
