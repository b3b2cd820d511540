/*
 * Base for handlers that turn device data into JSON for backup and replay a saved JSON file to
 * restore it. On backup, process calls the subclass's collectRecords and packs the returned JSON
 * objects into JSON-array strings of about one megabyte each. On restore, exists reads a JSON
 * array from a file, converts each element with the subclass's toRecord and passes the list to
 * restoreRecords. The file is deleted whether or not this succeeds. Subclasses may override either
 * side, as the contacts handler does with exists.
 */
package com.jallaren.androidbackup.backup.handler;

import com.jallaren.androidbackup.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用备份处理器
 * 
 */
public abstract class AbstractBackupHandler implements Packer {
    protected final int batchSize = 100;
    protected final int maxBatchSize = 200;

    public AbstractBackupHandler() {

    }

    /** 转化JSONObject为BackupRecord */
    abstract BackupRecord toRecord(Object object);

    /** 收集系统中需要备份的记录 */
    public abstract List collectRecords(Vector species);

    /** 在存在回复列表，恢复 path:恢复记录文件路径 */
    @Override
    public boolean exists(String path) {
        boolean result = false;
        HashSet restoreList = new HashSet();
        File restoreRecordFile = new File(path);
        // A missing file gives false without calling restoreRecords.
        if (restoreRecordFile.exists()) {
            Reader bReader = null;
            StringBuffer buf = new StringBuffer();
            try {
                // Reads the whole file one character at a time as UTF-8 into buf.
                bReader = new InputStreamReader(
                        new FileInputStream(restoreRecordFile), "UTF-8");
                int isRead = -1;
                while (((isRead = bReader.read()) != -1)) {
                    buf.append((char) isRead);
                }
            } catch (Exception e) {
                // On a read error the partly read file is deleted and false is returned before any
                // parsing.
                e.printStackTrace();
                result = false;
                restoreRecordFile.delete();
                return result;
            } finally {
                if (bReader != null) {
                    try {
                        bReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on both paths, so the file is already gone before parsing starts; the later
                // delete calls find nothing left to remove.
                restoreRecordFile.delete();
            }

            /* 解析后计入回复列表 */
            ArrayList recordsList = new ArrayList();
            try {
                JSONArray jRestoreRecords = new JSONArray(buf.toString());

                for (int i = 0; i < jRestoreRecords.length(); i++) {
                    // Each element goes through the subclass's toRecord; restoreList keeps the
                    // serialized form of each record alongside.
                    BackupRecord restoreRecord = toRecord(jRestoreRecords.opt(i));
                    restoreList.add(restoreRecord.serialize());
                    recordsList.add(restoreRecord);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The raw text read is logged together with the path before returning false, since
                // the file itself has been deleted.
                Logger.logInfo("path:" + path + ".;file length:"
                        + restoreRecordFile.length() + ";file content:"
                        + buf.toString());
                /* 解析失败，认为结果失败 */
                result = false;
                restoreRecordFile.delete();
                return result;
            }

            /* 恢复记录 */
            ArrayList restoreCandidateList = new ArrayList();

            for (int i = 0; i < recordsList.size(); i++) {
                BackupRecord pContactJson = (BackupRecord) recordsList.get(i);
                restoreCandidateList.add(pContactJson);
            }

            // An empty array counts as success, and restoreRecords is not called.
            if (restoreCandidateList.size() > 0) {
                result = restoreRecords(restoreCandidateList);
            } else {
                Logger.logInfo("no private contact need to restore");
                result = true;
            }
            restoreRecordFile.delete();
        }
        return result;
    }

    /**
     * Receives the records built by toRecord; its return value becomes the result of exists.
     */
    public abstract boolean restoreRecords(List records);

    /**
     * Returns null when collectRecords gives null or nothing. Otherwise it returns a Vector of
     * JSON-array strings, each a chunk of the records in their original order.
     */
    @Override
    public Vector process(Vector species) {
        Vector pResult = new Vector();
        List records = collectRecords(species);
        if (records == null || records.size() == 0) {
            /* 找不到需要备份的记录，返回null */
            return null;
        }
        int dataLength = 0;
        JSONArray jsArray = new JSONArray();
        // The first record always goes into the first chunk, and its length is never added to
        // totalLength.
        jsArray.put(records.get(0));
        long totalLength = 0;
        if (records.size() > 1) {
            for (int i = 1; i < records.size(); i++) {
                JSONObject pObject = (JSONObject) records.get(i);
                if (pObject == null) {
                    if (i == records.size() - 1) {
                        pResult.add(jsArray.toString());
                    }
                    continue;
                }
                String sConent = pObject.toString();
                dataLength = sConent.length();
                totalLength += dataLength;
                // A new chunk starts once the summed length of records after the first passes
                // 1,048,576 characters; the sum then restarts at zero before the current record is
                // added. Example: records of 10, 600,000 and 600,000 characters give sums of
                // 600,000 and then 1,200,000, so the result is "[r0,r1]" followed by "[r2]".
                if (totalLength > 1024 * 1024) {
                    pResult.add(jsArray.toString());
                    jsArray = new JSONArray();
                    totalLength = 0;
                }
                jsArray.put(pObject);
                // The last chunk is closed only when the final index is reached; if the final
                // record is null, the chunk is closed before the continue.
                if (i == records.size() - 1) {
                    pResult.add(jsArray.toString());
                }
            }
        } else {
            pResult.add(jsArray.toString());
        }
        //如果只有一条数据存在且没有值，忽略
        if (pResult.size() > 0 && ((String) pResult.get(0)).length() <= 2) {
            pResult = null;
        }
        return pResult;

    }

}
