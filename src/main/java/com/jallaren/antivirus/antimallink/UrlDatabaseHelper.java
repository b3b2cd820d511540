/*
 * Creates mallink.db at version 1 with blackurl (_id, url, describe) and whiteurl (_id, url);
 * onUpgrade is empty, so raising the version leaves existing tables and rows as they were.
 */
package com.jallaren.antivirus.antimallink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UrlDatabaseHelper extends SQLiteOpenHelper
{

	public UrlDatabaseHelper(Context context)
	{
		super(context, "mallink.db", null, 1);
	}

	public void onCreate(SQLiteDatabase sqlitedatabase)
	{
		sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS blackurl (_id INTEGER PRIMARY KEY AUTOINCREMENT,url VARCHAR(80),describe VARCHAR(100))");
		sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS whiteurl (_id INTEGER PRIMARY KEY AUTOINCREMENT,url VARCHAR(80))");
	}

	public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
	{
	}
}
