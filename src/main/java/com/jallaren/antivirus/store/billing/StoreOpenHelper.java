/*
 * Defines and creates the store database schema: three tables for the app catalogue, download
 * records and points-mall products, whose names StoreDatabase uses in its queries. onCreate runs
 * the three CREATE statements. onUpgrade, run when the stored version is below DATABASE_VERSION,
 * drops all three tables and builds them again, so any upgrade empties the store.
 */
package com.jallaren.antivirus.store.billing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StoreOpenHelper extends SQLiteOpenHelper {
    public static final String SOFTWARES = "software";

    public static final String DOWNLOAD_RECORDS = "download_record";

    public static final String POINTSMALL = "points_mall";

    /**
     * Raising this number makes the next open call onUpgrade, which discards every stored row.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String DATABASE_NAME = "NQ_Stroe";

    /**
     * soft_id is UNIQUE, so a second insert with the same soft_id fails, and StoreDatabase's
     * insert methods return -1 for it.
     */
    private final String createSoftwareSql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ")
            .append(SOFTWARES).append("(")
            .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ").append(",")
            .append("soft_id").append(" INTEGER UNIQUE").append(",")
            .append("soft_name").append(" TEXT ").append(",")
            .append("soft_desc").append(" TEXT ").append(",")
            .append("soft_icon_url").append(" TEXT ").append(",")
            .append("soft_versionName").append(" TEXT ").append(",")
            .append("soft_versionCode").append(" TEXT ").append(",")
            .append("soft_coins").append(" TEXT ").append(",")
            .append("soft_download_url").append(" TEXT ").append(",")
            .append("recent_bytes").append(" TEXT ").append(",")
            .append("total_bytes").append(" TEXT ").append(",")
            .append("package_name").append(" TEXT ").append(",")
            .append("status").append(" INTEGER ").append(");").toString();

    /**
     * Download records keep only version, coins, package, time and status; download_time is
     * compared with epoch milliseconds when old records are purged.
     */
    private final String createDownloadRecordSql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ")
            .append(DOWNLOAD_RECORDS).append("(")
            .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ").append(",")
            .append("soft_id").append(" INTEGER UNIQUE").append(",")
            .append("soft_versionName").append(" TEXT ").append(",")
            .append("soft_versionCode").append(" TEXT ").append(",")
            .append("soft_coins").append(" TEXT ").append(",")
            .append("package_name").append(" TEXT ").append(",")
            .append("download_time").append(" INTEGER ").append(",")
            .append("status").append(" INTEGER ").append(");").toString();

    /**
     * product_type stores a ProductChargeType ordinal, and product_id is UNIQUE, so each product
     * is stored once.
     */
    private final String createPointsMallSql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ")
            .append(POINTSMALL).append("(")
            .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ")
            .append(",")
            .append("product_id").append(" INTEGER UNIQUE").append(",")
            .append("product_name").append(" TEXT ").append(",")
            .append("product_desc").append(" TEXT ").append(",")
            .append("product_amount").append(" INTEGER ").append(",")
            .append("product_type").append(" INTEGER ").append(");").toString();

    final StoreDatabase owner;

    public StoreOpenHelper(StoreDatabase owner, Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.owner = owner;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes each statement do nothing when its table is already there, which
        // lets onUpgrade call this method after its drops.
        if (db != null) {
            db.execSQL(createSoftwareSql);
            db.execSQL(createDownloadRecordSql);
            db.execSQL(createPointsMallSql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            // All tables are dropped whatever the old and new versions are, so no data is
            // migrated.
            db.execSQL("DROP TABLE IF EXISTS " + SOFTWARES);
            db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_RECORDS);
            db.execSQL("DROP TABLE IF EXISTS " + POINTSMALL);
            onCreate(db);
        }
    }

}
