package com.jallaren.antivirus.antiharass.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own anti-harassment database: blocked SMS (nq_sms), the user's black and white list
 * (nq_black_white) and blocked calls (nq_block_call).
 */
public class SmsDbOpenHelper extends SQLiteOpenHelper {
    /**
     * Raising this runs onUpgrade, which wipes every table, including the user's black and white
     * list.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "nq_antiharass.db";

    public SmsDbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists nq_sms(_id integer primary key autoincrement, "
                + "address text not null, name text, date integer, type integer, read integer, "
                + "body text, threadId integer, reverse text)");
        // A number sits in one list only, so a second insert for it replaces the first.
        db.execSQL("create table if not exists nq_black_white(_id integer primary key autoincrement, "
                + "address text not null unique on conflict replace, name text, type integer)");
        db.execSQL("create table if not exists nq_block_call(_id integer primary key autoincrement, "
                + "address text, name text, type integer, read integer, date integer, "
                + "category integer, location text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version rise drops all three tables before recreating them, so blocked messages,
        // blocked calls and both user lists are lost.
        if (newVersion > oldVersion) {
            db.execSQL("drop table if exists nq_sms");
            db.execSQL("drop table if exists nq_black_white");
            db.execSQL("drop table if exists nq_block_call");
            onCreate(db);
        }
    }
}
