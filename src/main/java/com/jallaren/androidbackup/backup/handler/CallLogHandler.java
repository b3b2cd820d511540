/*
 * Backs up and restores the device call log through the platform CallLog content provider. For
 * backup, queryCallLog reads every entry with a number, newest first, into BackupItem objects,
 * reusing that class's generic fields: local path holds the cached name, remote path the number,
 * created time the date, modified time the duration and status the call type. toJson then turns
 * each item into a CallLogJson. For restore, toRecord rebuilds CallLogJson objects from the saved
 * file, fromJson maps them back into BackupItem fields, and insertCallLogs writes the entries not
 * already present.
 */
package com.jallaren.androidbackup.backup.handler;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import com.jallaren.androidbackup.PhoneNumbers;
import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.media.BackupItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话记录备份
 * 
 */
public class CallLogHandler extends AbstractBackupHandler {
    private Context context;

    public CallLogHandler(Context context) {
        this.context = context;
    }

    /**
     * Reverses toJson. A missing or mistyped key gives null, and restoreRecords then drops that
     * entry. The name field is set from PhoneNumbers.normalize applied to the number, whereas
     * queryCallLog stores the last eight digits there.
     */
    private BackupItem fromJson(JSONObject pJson) {
        BackupItem pRCL = new BackupItem();
        try {
            // The saved _id goes back into the size field, mirroring toJson.
            pRCL.setSize(pJson.getLong("_id"));
            pRCL.setStatus(pJson.getInt("type"));
            pRCL.setLocalPath(pJson.getString("name"));
            pRCL.setRemotePath(pJson.getString("phoneNumber"));
            pRCL.setCreatedTime(pJson.getLong("time"));
            pRCL.setModifiedTime(pJson.getInt("duration"));
            pRCL.setName(PhoneNumbers.normalize(pRCL.getRemotePath()));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return pRCL;
    }

    private List queryCallLog() {
        Uri CONTENT_URI = CallLog.Calls.CONTENT_URI;
        List lstResults = new ArrayList();
        String[] columns = new String[] {
                CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                CallLog.Calls.TYPE, CallLog.Calls.DURATION, CallLog.Calls.DATE
        };
        // Entries without a number are left out, and rows come sorted newest first.
        String where = CallLog.Calls.NUMBER + " IS NOT NULL ";
        android.database.Cursor cursorCallLog = context.getContentResolver()
                .query(CONTENT_URI, columns, where, null, CallLog.Calls.DATE + " DESC");
        // A null cursor or a query with no rows yields an empty list, not null.
        if (cursorCallLog != null && cursorCallLog.getCount() > 0) {

            while (cursorCallLog.moveToNext()) {
                String phoneNumber = cursorCallLog.getString(
                        cursorCallLog.getColumnIndex(CallLog.Calls.NUMBER));
                String endNumber = lastEightDigits(phoneNumber);
                int type = cursorCallLog.getInt(
                        cursorCallLog.getColumnIndex(CallLog.Calls.TYPE));
                String name = cursorCallLog.getString(cursorCallLog
                        .getColumnIndex(CallLog.Calls.CACHED_NAME));
                long date = cursorCallLog.getLong(
                        cursorCallLog.getColumnIndex(CallLog.Calls.DATE));
                long duration = cursorCallLog.getLong(
                        cursorCallLog.getColumnIndex(CallLog.Calls.DURATION));
                // No id is copied from the row, so the size field, saved later as _id, keeps
                // BackupItem's initial value.
                BackupItem pRCL = new BackupItem();
                pRCL.setLocalPath(name);
                pRCL.setModifiedTime(duration);
                pRCL.setCreatedTime(date);
                pRCL.setStatus(type);
                pRCL.setRemotePath(phoneNumber);
                pRCL.setName(endNumber);
                lstResults.add(pRCL);
            }
            cursorCallLog.close();
        }
        return lstResults;
    }

    /**
     * Builds the JSON form saved in the backup, with the keys _id, type, name, phoneNumber, time
     * and duration. An entry with no cached name is saved under the app's default caller name
     * string. Returns null if a put fails, and collectRecords then skips the entry.
     */
    private JSONObject toJson(BackupItem pItem) {
        JSONObject pCallLogJson = new CallLogJson();
        try {
            pCallLogJson.put("_id", pItem.getSize());
            pCallLogJson.put("type", pItem.getStatus());
            if (pItem.getLocalPath() == null) {
                pCallLogJson.put("name",
                        context.getResources().getString(StringResources.defaultCallerName));
            } else {
                pCallLogJson.put("name", pItem.getLocalPath());
            }
            pCallLogJson.put("phoneNumber", pItem.getRemotePath());
            pCallLogJson.put("time", pItem.getCreatedTime());
            pCallLogJson.put("duration", pItem.getModifiedTime());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return pCallLogJson;
    }

    /**
     * Tells whether a matching entry is already in the call log, so that restore does not insert
     * it twice. Number, type, duration and date must all match exactly. The cached name must match
     * too, unless it is the literal "Unknown". Example: a saved missed call with the same number
     * and date but a different duration counts as new.
     */
    private boolean existsInCallLog(String number, String name, int type,
            long duration, long date) {
        boolean result = false;

        Uri url = CallLog.Calls.CONTENT_URI;
        android.database.Cursor pCursor = null;
        try {
            StringBuilder strWhere = new StringBuilder();
            String[] pArgs;
            if (name.equals("Unknown")) {
                strWhere.append(
                        CallLog.Calls.NUMBER + " = ? " + " AND "
                                + CallLog.Calls.TYPE + " = ? " + " AND "
                                + CallLog.Calls.DURATION + " = ? " + " AND "
                                + CallLog.Calls.DATE + " = ?");
                pArgs = new String[] {
                        number, String.valueOf(type), String.valueOf(duration),
                        String.valueOf(date)
                };
            } else {
                strWhere.append(
                        CallLog.Calls.NUMBER
                                + " = ? "
                                + " AND "
                                + CallLog.Calls.CACHED_NAME
                                + " = ? "
                                + " AND "
                                + CallLog.Calls.TYPE
                                + " = ? "
                                + " AND "
                                + CallLog.Calls.DURATION
                                + " = ? "
                                + " AND "
                                + CallLog.Calls.DATE
                                + " = ?");
                pArgs = new String[] {
                        number, name, String.valueOf(type), String.valueOf(duration),
                        String.valueOf(date)
                };
            }

            // Selection arguments are bound as strings, which is why type, duration and date go
            // through String.valueOf.
            pCursor = context.getContentResolver().query(url, null,
                    strWhere.toString(), pArgs, null);
            if ((pCursor != null) && (pCursor.getCount() > 0)) {
                result = true;
            }
        } finally {
            if (pCursor != null) {
                pCursor.close();
            }
        }

        return result;
    }

    /**
     * Keeps only the characters for which Character.isDigit is true, dropping spaces, signs and
     * punctuation. Null or empty input comes back unchanged. Example: "+1 (555) 012-3456" becomes
     * "15550123456".
     */
    public static String extractDigits(String src) {
        if (!TextUtils.isEmpty(src)) {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < src.length(); i++) {
                char Ch = src.charAt(i);
                if (Character.isDigit(Ch)) {
                    result.append(Ch);
                }
            }
            return result.toString();
        }
        return src;
    }

    /**
     * Inserts each item that existsInCallLog does not find. Any exception stops the loop and
     * returns false, and the entries already inserted stay in place.
     */
    private boolean insertCallLogs(List pRCLs) {
        boolean result = true;
        try {
            for (int i = 0; i < pRCLs.size(); i++) {
                BackupItem pRecordCallLog = new BackupItem();
                pRecordCallLog = (BackupItem) pRCLs.get(i);

                String name = pRecordCallLog.getLocalPath();
                String phoneNumber = pRecordCallLog.getRemotePath();
                int type = pRecordCallLog.getStatus();
                long date = pRecordCallLog.getCreatedTime();
                long duration = pRecordCallLog.getModifiedTime();

                Uri url = CallLog.Calls.CONTENT_URI;
                ContentValues pValues = new ContentValues();
                if (!existsInCallLog(phoneNumber, name, type, duration, date)) {
                    pValues.put(CallLog.Calls.NUMBER, phoneNumber);
                    pValues.put(CallLog.Calls.CACHED_NAME, name);
                    pValues.put(CallLog.Calls.DURATION, duration);
                    pValues.put(CallLog.Calls.DATE, date);
                    // Only incoming, outgoing and missed types are written; an item of any other
                    // type is skipped without affecting the result.
                    if (type == CallLog.Calls.INCOMING_TYPE
                            || type == CallLog.Calls.OUTGOING_TYPE
                            || type == CallLog.Calls.MISSED_TYPE) {
                        pValues.put(CallLog.Calls.TYPE, type);
                        context.getContentResolver().insert(url, pValues);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Returns the digits of the number, cut to the last eight when there are more; shorter results
     * and null pass through. Example: "+1 (555) 012-3456" gives "15550123456" and then "50123456".
     */
    private String lastEightDigits(String phoneNumber) {
        String str = extractDigits(phoneNumber);
        if (str != null && str.length() > 8) {
            str = str.substring(str.length() - 8, str.length());
        }
        return str;
    }

    /**
     * Copies the six saved keys from one array element into a CallLogJson, so the base class can
     * call serialize on it. The element must be a JSONObject, and any missing or mistyped key
     * makes this return null.
     */
    @Override
    BackupRecord toRecord(Object object) {
        JSONObject pCallLogItem = (JSONObject) object;
        CallLogJson pCallLogJson = new CallLogJson();
        try {
            pCallLogJson.put("_id", pCallLogItem.getLong("_id"));
            pCallLogJson.put("type", pCallLogItem.getInt("type"));
            pCallLogJson.put("name", pCallLogItem.getString("name"));
            pCallLogJson.put("phoneNumber",
                    pCallLogItem.getString("phoneNumber"));
            pCallLogJson.put("time", pCallLogItem.getLong("time"));
            pCallLogJson.put("duration", pCallLogItem.getInt("duration"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return pCallLogJson;
    }

    /**
     * Converts every queried entry with toJson and drops those that fail. The list may be empty,
     * which process treats as nothing to back up.
     */
    @Override
    public List collectRecords(Vector species) {
        List pCallLogs = queryCallLog();
        if (pCallLogs == null) {
            return null;
        }
        List pJsonArray = new ArrayList();
        for (int i = 0; i < pCallLogs.size(); i++) {
            JSONObject pCallLog = toJson((BackupItem) pCallLogs.get(i));
            if (pCallLog != null) {
                pJsonArray.add(pCallLog);
            }
        }

        return pJsonArray;
    }

    /**
     * Receives the CallLogJson objects built by toRecord and converts them with fromJson, skipping
     * failures. The rest go to insertCallLogs, whose result is returned.
     */
    @Override
    public boolean restoreRecords(List records) {
        List lstResults = new ArrayList();
        for (int i = 0; i < records.size(); i++) {
            JSONObject pCallLog = (JSONObject) records.get(i);
            BackupItem pRecordCallLog = fromJson(pCallLog);
            if (pRecordCallLog != null) {
                lstResults.add(pRecordCallLog);
            }
        }
        return insertCallLogs(lstResults);
    }
}
