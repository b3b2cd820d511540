/*
 * Opens the public black and white list database, first copying a prebuilt file from a raw
 * resource into the app's databases directory when no file exists there yet. The copy runs in the
 * constructor, before SQLiteOpenHelper opens the file, so the bundled rows are found when the
 * database is first opened. onCreate only creates the table if it is absent, so a copied table is
 * kept.
 */
package com.jallaren.antivirus.antiharass.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallaren.antivirus.settings.Logger;
import com.jallaren.fileio.FileUtil;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

public class PublicBlackWhiteDbHelper extends SQLiteOpenHelper {
    /**
     * MessageFormat fills {0} with the package name, so a package "com.example" gives
     * "/data/data/com.example/databases".
     */
    public static String databasePathPattern = "/data/data/{0}/databases";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "nq_public_blackwhite.db";
    private static final String createTableSql = new StringBuffer("create table if not exists  ")
            .append("public_black_white").append("(")
            .append("_id").append(" integer primary key autoincrement ")
            .append(",").append("type")
            .append(" integer ")
            .append(",").append("name")
            .append(" text ")
            .append(",").append("address")
            .append(" text not null ").append(");").toString();

    public PublicBlackWhiteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Must run before any open, because the helper opens the file at DATABASE_NAME and only
        // creates an empty table when none exists.
        copyDatabaseIfMissing(context);
    }

    private void copyDatabaseIfMissing(Context context) {
        MessageFormat pathFormat = new MessageFormat(databasePathPattern);
        String dirPath = pathFormat.format(new Object[] { context.getPackageName() });
        File dir = new File(dirPath);
        if ((!dir.exists()) || (!dir.isDirectory())) {
            // mkdir creates only the final directory, not missing parents.
            dir.mkdir();
        }
        File dbFile = new File(dir, DATABASE_NAME);
        if (dbFile.exists()) {
            Logger.logDebug("CopyPublicBlackWhiteDBThread", "public_black_white is exist ");
        } else {
            Logger.logDebug("CopyPublicBlackWhiteDBThread", "start copy" + DATABASE_NAME + "to " + dirPath);
            try {
                // If the copy throws, the error is only printed; the next open then runs onCreate
                // and gives an empty table.
                FileUtil.copyRawResource(context, R.raw.public_black_white_list, dbFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL(createTableSql);
        }
    }

    /** 数据库更新 */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a higher version drops the table, which also discards the copied public list rows
        // before onCreate recreates it empty.
        if (db != null && newVersion > oldVersion) {
            db.execSQL("drop table if exists public_black_white;");
            onCreate(db);
        }
    }
}
