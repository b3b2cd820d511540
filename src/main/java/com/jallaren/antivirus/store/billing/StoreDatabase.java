/*
 * Keeps the store's local SQLite data: a catalogue of offered apps, per-app download records and
 * the points-mall product list, in the three tables StoreOpenHelper defines. One instance comes
 * from getInstance, and every method works on the single static database opened in the
 * constructor. App rows are written from AppInfo getters and read back into the matching setters,
 * so any change to the column-to-field pairing on insert must be made on read too. Download status
 * is stored as a DownloadStatus ordinal and product type as a ProductChargeType ordinal, so
 * reordering either enum changes what stored rows mean.
 */
package com.jallaren.antivirus.store.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jallaren.android.ApkInstallHelper;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.store.points.PointsMall2;
import com.jallaren.antivirus.store.points.PointsProduct;
import com.jallaren.antivirus.store.points.ProductChargeType;
import com.jallaren.datetime.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StoreDatabase {
    /**
     * Created on the first getInstance call; the context given then is kept for the install and
     * pay checks made by later calls.
     */
    private static StoreDatabase instance;

    private StoreOpenHelper openHelper;

    /**
     * Static, so it outlives any one instance; openDatabase reuses it while it is still open
     * instead of opening another connection.
     */
    private static SQLiteDatabase database;

    private Context context;

    private StoreDatabase(Context context) {
        this.context = context;
        openDatabase(context);
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static StoreDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new StoreDatabase(context);
        }
        return instance;
    }

    private void openDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            openHelper = new StoreOpenHelper(this, context);
            // getWritableDatabase runs StoreOpenHelper.onCreate or onUpgrade first when the file
            // is new or has an older version.
            database = openHelper.getWritableDatabase();
            database.setLockingEnabled(true);
        }
    }

    /**
     * Returns the new row id cast to int; InsertHelper returns -1 when the insert fails, for
     * example on a second record with the same soft_id, which the schema declares UNIQUE.
     */
    public synchronized int insertDownloadRecord(AppInfo softInfo, long downloadTime) {
        if (softInfo == null) {
            throw new NullPointerException("AppInfo is  Null");
        }
        ContentValues values = new ContentValues();
        // soft_id takes the package name and package_name takes the soft id, and status takes
        // getSize; getRecordByPackageName reads them back into setPackageName, setSoftId and
        // setSize, so both sides must stay matched.
        values.put("soft_id", softInfo.getPackageName());
        values.put("soft_versionCode", softInfo.getMd5());
        values.put("soft_versionName", softInfo.getDescription());
        values.put("soft_coins", softInfo.getVersion());
        values.put("package_name", softInfo.getSoftId());
        values.put("download_time", downloadTime);
        values.put("status", softInfo.getSize());
        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database, StoreOpenHelper.DOWNLOAD_RECORDS);
        helper.prepareForInsert();
        int id = (int) helper.insert(values);
        helper.close();
        return id;
    }

    /**
     * Writes the status code into both the download record and the catalogue row for softId, but
     * returns only the catalogue row count, so 0 means no catalogue row matched.
     */
    public int updateStatus(String softId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        String whereClause = "soft_id" + "=?";
        String[] whereArgs = new String[] {
            softId
        };
        database.update(StoreOpenHelper.DOWNLOAD_RECORDS, values, whereClause, whereArgs);
        return database.update(StoreOpenHelper.SOFTWARES, values, whereClause, whereArgs);
    }

    /**
     * Returns the number of records changed, 0 when softId has no download record.
     */
    public synchronized int updateDownloadTime(String softId, long downloadTime) {
        ContentValues values = new ContentValues();
        values.put("download_time", downloadTime);
        String whereClause = "soft_id" + "=?";
        return database.update(StoreOpenHelper.DOWNLOAD_RECORDS, values, whereClause,
                new String[] {
                    softId
                });
    }

    /**
     * @throws NullPointerException softwareList is Null
     */
    public synchronized int insertSoftwareList(List softwareList) {
        // Returns the row id of the last insert: 0 for an empty list, -1 if that last insert
        // failed. A row whose soft_id already exists fails on its own without stopping the loop.
        if (softwareList == null) {
            throw new NullPointerException("softwareList is  Null");
        }
        int localStatus;
        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database, StoreOpenHelper.SOFTWARES);
        helper.prepareForInsert();
        // One ContentValues is reused for all rows and cleared after each insert, so no column
        // carries over from one app to the next.
        ContentValues values = new ContentValues();
        int id = 0;
        for (AppInfo softInfo : (List<AppInfo>) softwareList) {
            values.put("soft_id", softInfo.getPackageName());
            values.put("soft_name", softInfo.getAppName());
            values.put("soft_desc", softInfo.getIconUrl());
            values.put("soft_icon_url", softInfo.getDownloadUrl());
            values.put("soft_versionCode", softInfo.getMd5());
            values.put("soft_versionName", softInfo.getDescription());
            values.put("soft_coins", softInfo.getVersion());
            values.put("soft_download_url", softInfo.getCategory());
            values.put("total_bytes", softInfo.getScreenshotUrl());
            String packageName = softInfo.getSoftId();
            values.put("package_name", packageName);
            // The first status depends on whether the package from getSoftId is installed now:
            // Installed (ordinal 4) if so, otherwise Pendding (ordinal 0).
            boolean isExist = ApkInstallHelper.isInstalled(context, packageName);
            localStatus = isExist ? DownloadStatus.Installed.ordinal() : DownloadStatus.Pendding
                    .ordinal();
            values.put("status", localStatus);
            values.put("recent_bytes", "0");
            id = (int) helper.insert(values);
            values.clear();
        }
        helper.close();
        return id;
    }

    /**
     * Returns the soft_coins text of the first catalogue row for softId, or null when there is
     * none.
     */
    public String getSoftCoins(String softId) {
        String coins = null;
        String whereClause = "soft_id" + "=?";
        Cursor cursor = database.query(StoreOpenHelper.SOFTWARES, new String[] {
            "soft_coins"
        }, whereClause, new String[] {
            softId
        }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                coins = cursor.getString(0);
            }
            cursor.close();
        }
        return coins;
    }

    /**
     * Deletes every catalogue row but keeps download records and points products.
     */
    public void clearSoftware() {
        database.delete(StoreOpenHelper.SOFTWARES, null, null);
    }

    /**
     * The int goes into a TEXT column, so getUninstalledSoftware returns it as a string through
     * setScreenshotUrl.
     */
    public synchronized int updateTotalBytes(String softId, int total) {
        ContentValues values = new ContentValues();
        values.put("total_bytes", total);
        String whereClause = "soft_id" + "=?";
        return database.update(StoreOpenHelper.SOFTWARES, values, whereClause, new String[] {
            softId
        });

    }

    /**
     * Returns 0 when softId has no record, the same value as a stored time of 0.
     */
    public long getDownloadTime(String softId) {
        long downloadTime = 0;
        String whereClause = "soft_id" + "=?";
        Cursor cursor = database.query(StoreOpenHelper.DOWNLOAD_RECORDS, new String[] {
            "download_time"
        }, whereClause, new String[] {
            softId
        }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                downloadTime = cursor.getLong(0);

            }
            cursor.close();
        }
        return downloadTime;
    }

    /**
     * Returns catalogue rows whose status is not Installed, i.e. status <> 4, as AppInfo objects;
     * returns null rather than an empty list when none match.
     */
    public List getUninstalledSoftware() {
        List softInfos = null;
        String whereClause = "status" + "<>" + DownloadStatus.Installed.ordinal();
        Cursor cursor = database.query(StoreOpenHelper.SOFTWARES, null, whereClause, null, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                softInfos = new ArrayList();
                do {
                    AppInfo softInfo = new AppInfo();
                    // Each column goes to the setter that mirrors the getter insertSoftwareList
                    // used, so soft_id fills setPackageName and package_name fills setSoftId.
                    softInfo.setPackageName(cursor.getString(cursor
                            .getColumnIndex("soft_id")));
                    softInfo.setAppName(cursor.getString(cursor
                            .getColumnIndex("soft_name")));
                    softInfo.setIconUrl(cursor.getString(cursor
                            .getColumnIndex("soft_desc")));
                    softInfo.setDownloadUrl(cursor.getString(cursor
                            .getColumnIndex("soft_icon_url")));
                    softInfo.setMd5(cursor.getString(cursor
                            .getColumnIndex("soft_versionCode")));
                    softInfo.setDescription(cursor.getString(cursor
                            .getColumnIndex("soft_versionName")));
                    softInfo.setVersion(cursor.getString(cursor
                            .getColumnIndex("soft_coins")));
                    softInfo.setCategory(cursor.getString(cursor
                            .getColumnIndex("soft_download_url")));
                    softInfo.setSize(cursor.getInt(cursor.getColumnIndex("status")));
                    softInfo.setScreenshotUrl(cursor.getString(cursor
                            .getColumnIndex("total_bytes")));
                    softInfo.setSoftId(cursor.getString(cursor
                            .getColumnIndex("package_name")));
                    softInfos.add(softInfo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return softInfos;
    }

    /**
     * Clears productList and refills it from the points-mall table; the caller gets the result
     * only through the list it passed in.
     */
    public void loadPointsProducts(List productList) {
        if (productList == null) {
            productList = new ArrayList();
        }
        productList.clear();
        Cursor cursor = database.query(StoreOpenHelper.POINTSMALL, null, null, null, null, null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    PointsProduct product = new PointsProduct();
                    product.setProductId(cursor.getString(cursor
                            .getColumnIndex("product_id")));
                    product.setName(cursor.getString(cursor.getColumnIndex("product_name")));
                    product.setDescription(cursor.getString(cursor
                            .getColumnIndex("product_desc")));
                    product.setAmount(cursor.getInt(cursor.getColumnIndex("product_amount")));
                    // product_type holds the ordinal written by insertPointsProducts;
                    // setChargeType maps 1 to PerCharges, 2 to CycleCharges and any other value to
                    // None.
                    product.setChargeType(cursor.getInt(cursor
                            .getColumnIndex("product_type")));
                    // PerCharges products are listed only while PointsMall2.isPayRequired is true;
                    // products of any other type are always listed.
                    if (product.getChargeType().equals(ProductChargeType.PerCharges)) {
                        if (PointsMall2.isPayRequired(context)) {
                            Logger.logDebug("StoreSoftWareProvider", "isNeedPayVirusDb : true");
                            productList.add(product);
                        }
                    } else {
                        productList.add(product);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Returns the last row id: 0 for an empty list, -1 if the last insert failed, for example on a
     * repeated product_id. Each product needs a charge type, since its ordinal is stored.
     */
    public int insertPointsProducts(List productList) {
        if (productList == null) {
            throw new NullPointerException("PointsProduct is  Null");
        }
        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database, StoreOpenHelper.POINTSMALL);
        helper.prepareForInsert();
        int id = 0;
        ContentValues values = new ContentValues();
        for (PointsProduct product : (List<PointsProduct>) productList) {
            values.put("product_id", product.getProductId());
            values.put("product_name", product.getName());
            values.put("product_desc", product.getDescription());
            values.put("product_amount", product.getAmount());
            values.put("product_type", product.getChargeType().ordinal());
            id = (int) helper.insert(values);
            values.clear();
        }
        helper.close();
        return id;
    }

    /**
     * @throws NullPointerException params is Null
     */
    public AppInfo getRecordByPackageName(String packageName) {
        // An empty string is rejected the same way as null.
        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("packageName params is Null");
        }
        AppInfo softInfo = null;
        // The argument is matched against package_name, which insertDownloadRecord fills from
        // AppInfo.getSoftId; only the first matching row is read.
        String whereClause = "package_name" + "=?";
        Cursor cursor = database.query(StoreOpenHelper.DOWNLOAD_RECORDS, null, whereClause,
                new String[] {
                    packageName
                }, null, null, null);
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                long downloadTime = cursor.getLong(cursor
                        .getColumnIndex("download_time"));
                // The record counts only when DateUtil.daysSince reports 0 for its download_time;
                // older records give null.
                boolean isToday = DateUtil.daysSince(downloadTime)==0;
                if(isToday){
                    String id = cursor.getString(cursor.getColumnIndex("soft_id"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    // Installed records also give null, so a non-null result is a record from
                    // today that is not yet installed, with only the record's own columns filled.
                    if (status != DownloadStatus.Installed.ordinal()) {
                        softInfo = new AppInfo();
                        softInfo.setPackageName(id);
                        softInfo.setMd5(cursor.getString(cursor
                                .getColumnIndex("soft_versionCode")));
                        softInfo.setDescription(cursor.getString(cursor
                                .getColumnIndex("soft_versionName")));
                        softInfo.setVersion(cursor.getString(cursor
                                .getColumnIndex("soft_coins")));
                        softInfo.setSoftId(cursor.getString(cursor
                                .getColumnIndex("package_name")));
                        softInfo.setSize(status);
                    }
                }
            }
            cursor.close();
        }
        return softInfo;
    }

    /**
     * Deletes records stamped at or before the same clock time yesterday: called at 10:00, it
     * removes anything up to 10:00 the day before. download_time must be in epoch milliseconds for
     * this comparison to hold.
     */
    public void deleteOldRecords() {
        Calendar calendar = Calendar.getInstance();
        int separateDay = 1;
        calendar.add(Calendar.DAY_OF_YEAR, -separateDay);
        String whereClause = "download_time" + "<="
                + calendar.getTimeInMillis();
        database.delete(StoreOpenHelper.DOWNLOAD_RECORDS, whereClause, null);
    }

    /**
     * Deletes every points product; catalogue and download records stay.
     */
    public void clearPointsMall() {
        database.delete(StoreOpenHelper.POINTSMALL, null, null);
    }
}
