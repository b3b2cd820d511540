/*
 * Stores and looks up black and white list numbers in the "public_black_white" table through a
 * DatabaseTable helper built in the constructor. Numbers are inserted and deleted exactly as
 * given. Lookups instead load every row of one type and compare each stored number in Java, so a
 * stored number can use a leading or trailing '*' wildcard and a "+86" or "0086" prefix is
 * ignored. After close() the helper reference is null, so no other method may be called on that
 * instance.
 */
package com.jallaren.antivirus.antiharass.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jallaren.antivirus.antiharass.db.DatabaseTable;
import com.jallaren.antivirus.antiharass.db.PublicBlackWhiteDbHelper;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.settings.Logger;

/**
 * Black and white list
 */
public class BlackWhiteListDao extends BaseDao {

    private Context context;

    public BlackWhiteListDao(Context context) {

        dbHelper = new DatabaseTable(context, new PublicBlackWhiteDbHelper(context), "public_black_white");
        this.context = context;
    }

    /**
     * Checks whether the queried number matches a stored number, which may
     * carry a leading or trailing '*' wildcard. A "+86" or "0086" prefix is
     * ignored on both numbers.
     */
    private boolean isAddressMatch(String queryNO, String dbNumber) {
        // The second prefix test checks the original queryNO, so the two prefixes are mutually
        // exclusive and at most one is stripped.
        String query = queryNO;
        if (queryNO.startsWith("+86")) {
            query = queryNO.substring(3, queryNO.length());
        }
        if (queryNO.startsWith("0086")) {
            query = queryNO.substring(4, queryNO.length());
        }
        int startIndex;
        int len;
        String number = dbNumber;
        if (dbNumber.startsWith("+86")) {
            number = dbNumber.substring(3, dbNumber.length());
        }
        if (dbNumber.startsWith("0086")) {
            number = dbNumber.substring(4, dbNumber.length());
        }
        // Only the first '*' matters; a '*' anywhere but the first or last position leaves the
        // code on the exact-equality path, where it is compared literally.
        int star = number.indexOf('*');
        int queryLen = query.length();
        int dbNumLen = number.length();
        // The length guard keeps startIndex below from going negative: the query must be at least
        // as long as the stored number without its '*'.
        if (queryLen == 0 || dbNumLen == 0 || queryLen < dbNumLen - 1)
            return false;

        // Leading wildcard: the query's tail must equal the stored digits. For "*1234" and
        // "5551234", startIndex is 7 - 4 = 3 and "1234" equals "1234". A lone "*" gives an empty
        // suffix, so it matches any non-empty query.
        if (star == 0) {
            startIndex = queryLen - (dbNumLen - 1);
            len = dbNumLen - 1;
            return query.substring(startIndex).equals(number.substring(1));
        } else if (star == dbNumLen - 1) {
            startIndex = 0;
            len = dbNumLen - 1;
            return query.substring(startIndex, len).equals(number.substring(startIndex, len));
        }
        return query.equals(number);
    }

    /**
     * 根据黑白名单的号码address，删除已存在的黑白名单
     */
    public int deleteByAddress(String address) {

        // TextUtils.isEmpty rejects both null and "" with a NullPointerException.
        if (TextUtils.isEmpty(address)) {
            throw new NullPointerException(" address Parameter is null");
        }

        // Matching here is exact on the stored text, with no wildcard or prefix handling, so the
        // argument must be the address exactly as it was inserted.
        String whereClause = "address= ?";
        String[] whereArgs = new String[] {
            address
        };

        return dbHelper.delete(whereClause, whereArgs);

    }

    /**
     * 新增一条 黑白名单
     */
    public long insert(BlackWhiteList blackWhiteParam) {

        if (blackWhiteParam == null) {
            throw new NullPointerException(" blackWhiteParam Parameter is null");
        }

        // The address is stored unnormalized; prefix stripping and wildcards are applied only when
        // containsAddress reads rows back.
        String address = blackWhiteParam.getAddress();
        if (TextUtils.isEmpty(address)) {
            throw new NullPointerException(" address Parameter is null");
        }
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("name", blackWhiteParam.getName());
        values.put("type", blackWhiteParam.getType());

        return dbHelper.insert(null, values);

    }

    public void close() {
        // Clearing the field makes a second close() a no-op.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Returns true if a stored number of the given type matches the address.
     */
    public boolean containsAddress(String address, int type) {
        long startTime = System.currentTimeMillis();
        Logger.logDebug("PublicBlackWhiteListDB", "start query address exist in public_black_white.db time:" + startTime);
        if (TextUtils.isEmpty(address)) {
            throw new NullPointerException(" address Parameter is null");
        }
        // Only the type is filtered in SQL, because wildcard matching cannot be expressed with
        // this equality selection; every row of that type is scanned in the loop and the scan
        // stops at the first match.
        String selection = "type = ?";
        String[] selectionArgs = new String[] {
            String.valueOf(type)
        };
        Cursor cursor = dbHelper.query(null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            boolean exist = false;
            if (cursor.moveToFirst()) {
                do {
                    String dbNumber = cursor.getString(cursor.getColumnIndex("address"));
                    if (isAddressMatch(address, dbNumber)) {
                        exist = true;
                        break;
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();

            Logger.logDebug("PublicBlackWhiteListDB", "end query address exist in public_black_white.db time interal : " + (System.currentTimeMillis() - startTime));
            return exist;
        }
        // A null cursor is reported as "not found".
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Only drops the reference; the helper is not closed here.
        dbHelper = null;
    }

}
