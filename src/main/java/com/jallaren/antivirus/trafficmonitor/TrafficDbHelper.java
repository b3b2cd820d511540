/*
 * Opens the traffic stats SQLite database at schema version 1 and creates its four tables. Two
 * hold per-uid mobile uplink and downlink sizes by day and by month; the other two hold device
 * totals by day and by month.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrafficDbHelper extends SQLiteOpenHelper {

	public TrafficDbHelper(Context paramContext) {
		super(paramContext, "nqavtraffic.db", null, 1);
	}

	/**
	 * IF NOT EXISTS lets this succeed when some of the tables are already in the file. The month
	 * tables have no day column.
	 */
	public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
		paramSQLiteDatabase
				.execSQL("CREATE TABLE IF NOT EXISTS t_day_app_stats (id INTEGER primary key autoincrement, f_year INTEGER, f_month INTEGER, f_day INTEGER, f_uid INTEGER, f_uplink_mobile_size LONG, f_downlink_mobile_size LONG)");
		paramSQLiteDatabase
				.execSQL("CREATE TABLE IF NOT EXISTS t_month_app_stats (id INTEGER primary key autoincrement, f_year INTEGER, f_month INTEGER, f_uid INTEGER, f_uplink_mobile_size LONG, f_downlink_mobile_size LONG)");
		paramSQLiteDatabase
				.execSQL("CREATE TABLE IF NOT EXISTS t_day_total_stats (id INTEGER primary key autoincrement, f_year INTEGER, f_month INTEGER, f_day INTEGER, f_uplink_mobile_size LONG, f_downlink_mobile_size LONG)");
		paramSQLiteDatabase
				.execSQL("CREATE TABLE IF NOT EXISTS t_month_total_stats (id INTEGER primary key autoincrement, f_year INTEGER, f_month INTEGER, f_uplink_mobile_size LONG, f_downlink_mobile_size LONG)");
	}

	/**
	 * Drops each of the four stats tables when the schema version changes.
	 */
	public void onUpgrade(SQLiteDatabase paramSQLiteDatabase,
			int paramInt1, int paramInt2) {
		paramSQLiteDatabase.execSQL("drop table t_day_app_stats");
		paramSQLiteDatabase.execSQL("drop table t_month_app_stats");
		paramSQLiteDatabase.execSQL("drop table t_day_total_stats");
		paramSQLiteDatabase.execSQL("drop table t_month_total_stats");
	}
}
