/*
 * Scans the configured backup directory for image and video files and turns each path into an
 * SmsRecord holding its MD5, size, DCIM-relative path and media code (10001 image, 10002 video).
 * These records are serialized to JSON, and server JSON is parsed back into records. Downloads
 * pass through a per-user directory: finishDownload renames a finished file to a ".un" name and
 * records it in BackupDatabase, and manageFinishedFile moves it under the backup path. One
 * instance keeps the Context in a static field. A static cancelled flag makes the record and JSON
 * loops return null.
 */
package com.jallaren.androidbackup.cloud2;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jallaren.androidbackup.BackupDatabase;
import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.Config;
import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.backup.handler.SmsRecord;
import com.jallaren.androidbackup.media.SessionState;

/**
 * Only finishDownload and manageFinishedFile are synchronized; the scan lists, the static context
 * and the cancelled flag are read and written without locking.
 */
public class FileOperation {

    /**
     * Static, yet assigned by the instance constructor; because getInstance builds the object
     * once, the Context passed on the first call is the one every later method uses unless it
     * takes its own ctx parameter.
     */
    private static Context context;

    /**
     * Shared by all callers and never reset here; once setCancelled(true) is called,
     * buildFileInfoList and listToJson return null at their next iteration until
     * setCancelled(false) is called.
     */
    private static boolean cancelled = false;

    private static FileOperation instance = null;

    /**
     * Compared against the lowercased text after the last dot of a path, so "IMG.JPG" matches
     * "jpg" but "a.jpg.tmp" matches nothing.
     */
    private static String[] imageExtensions = { "jpg", "jpeg", "bmp", "png", "gif", "psd", "wbmp" };

    /**
     * Checked the same way as imageExtensions by isVideoFile, so "clip.MP4" counts as video.
     */
    private static String[] videoExtensions = { "mp4", "3gp", "avi" };

    // 存放图片文件路径的List
    private List imagePaths = new ArrayList();

    // 存放视频文件路径的List
    private List videoPaths = new ArrayList();

    // 视频缩略图的查询字段
    static String[] thumbnailColumns = new String[] { MediaStore.Video.Thumbnails.DATA,
            MediaStore.Video.Thumbnails.VIDEO_ID };

    // 视频的查询字段
    String[] videoColumns = new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME };

    /**
     * Writes the static field through this, so the value outlives and is shared beyond this
     * object.
     */
    private FileOperation(Context context) {
        this.context = context;
    }

    /**
     * Lazy creation with no synchronization; a context passed after the first call is ignored.
     */
    public static FileOperation getInstance(Context context) {
        if (instance == null) {
            instance = new FileOperation(context);
        }

        return instance;
    }

    /**
     * 包装文件信息的集合
     * 
     * @param sessionStateMap
     * @param filePaths
     * @param mediaType
     */
    private Vector buildFileInfoList(Map sessionStateMap, ArrayList filePaths, int mediaType) {
        // Returns null rather than an empty Vector, so callers get null whenever the session map
        // source found nothing, even if filePaths has entries.
        if (sessionStateMap == null || sessionStateMap.size() == 0) {
            return null;
        }
        if (filePaths == null || filePaths.size() == 0) {
            return null;
        }
        Vector fileInfoList = new Vector();
        String filePath;
        for (int i = 0; i < filePaths.size(); i++) {
            // Checked once per path; a cancel mid-loop discards everything already built.
            if (cancelled == true) {
                return null;
            }

            filePath = (String) filePaths.get(i);
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            SmsRecord info = new SmsRecord();

            // sessionStateMap中已有该文件的信息
            if (sessionStateMap.containsKey(filePath)) {
                SessionState sessionState = (SessionState) sessionStateMap.get(filePath);
                String fileId = sessionState.getAccount();
                if (TextUtils.isEmpty(fileId)) {
                    fileId = "";
                }
                // The MD5 is computed before the existence check; if hashing throws, the path is
                // skipped entirely, whereas buildFileInfo keeps the record with a null body.
                try {
                    info.setBody(computeMd5(filePath));
                } catch (Exception e) {
                    e.printStackTrace();
                    info.setBody(null);
                    continue;
                }
                File file = new File(filePath);
                // computeMd5 does not throw for a missing file, so this check is what drops paths
                // that vanished after the scan.
                if (!file.exists()) {
                    Logger.logInfo("FileOperation.packageFileInfoList-------file is not exist");
                    continue;
                } else {
                    long length = file.length();
                    info.setName(sessionState.getSessionId());

                    info.setDateString(fileId);
                    info.setType(getMediaType(sessionState.getEmail()));
                    info.setAddress(filePath);
                    info.setDisplayTime(getDcimPath(filePath));
                    info.setTime(length);
                    // The token must be a decimal number; a non-numeric token throws
                    // NumberFormatException out of this method, since only the MD5 step is inside
                    // a try.
                    info.setLastUpdated(Long.parseLong(sessionState.getToken()));

                    if (mediaType == 10002) {
                        info.setDate(sessionState.getExpiry());
                    }
                }
            } else {
                // 本地文件
                info = buildFileInfo(filePath, mediaType);
            }

            // The extension filter runs after the record is built, so a record for a path of the
            // other kind is discarded; any mediaType other than 10001 or 10002 adds nothing and
            // yields an empty Vector.
            if (mediaType == 10002) { // 视频文件
                if (isVideoFile((String) filePaths.get(i))) {
                    if (info != null) {
                        fileInfoList.add(info);
                    }
                }
            } else if (mediaType == 10001) { // 图片文件
                if (isImageFile(((String) filePaths.get(i)))) {
                    if (info != null) {
                        fileInfoList.add(info);
                    }
                }
            }
        }

        return fileInfoList;
    }

    /**
     * Keeps only records whose file, named by the record's name, exists in the download directory,
     * storing its current length as endTime; records without a file are dropped, and null comes
     * back for a null or empty input.
     */
    private Vector renameDownloadedFiles(Vector files, String userName) {
        if (files == null || files.size() == 0) {
            return null;
        }
        Vector fileInfoList = null;
        String filePath;
        String downloadPath = getDownloadDir();
        if (TextUtils.isEmpty(downloadPath)) {
            return null;
        }

        fileInfoList = new Vector();
        for (Iterator iter = files.iterator(); iter.hasNext();) {
            SmsRecord info = (SmsRecord) iter.next();
            filePath = downloadPath + info.getName();
            File file = new File(filePath);
            if (file.exists()) {
                info.setEndTime(file.length());
                File newFile = new File(filePath);
                try {
                    file.renameTo(newFile);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    Logger.logInfo("change file name to .cl failed");
                }
                info.setName(newFile.getName());
                if (info != null) {
                    fileInfoList.add(info);
                }
            }
        }

        return fileInfoList;
    }

    public static void setCancelled(boolean isCancelled) {
        cancelled = isCancelled;
    }

    /**
     * Splits on both "/" and "\" and reports true only for a segment that is exactly "..":
     * "a/../b" and "..\x" are true, "a..b" and "...", as well as null, are false. Callers use it
     * to refuse names that would leave the download or backup directory.
     */
    private static boolean hasParentReference(String path) {
        if (path == null) {
            return false;
        }
        String[] segments = path.split("[/\\\\]");
        for (int i = 0; i < segments.length; i++) {
            if (segments[i].equals("..")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 空间检查未启用，始终返回true
     * 
     * @param file
     * @return
     */
    private boolean hasStorageSpace(File file) {
        long fileSize = file.length();
        boolean LeftSpace = false;
        String absolute = file.getAbsolutePath();

        LeftSpace = true;

        return LeftSpace;
    }

    /**
     * Builds a record for a path not present in the session map, using the local database for its
     * file id and MediaStore for video duration.
     */
    private SmsRecord buildFileInfo(String filePath, int mediaType) {
        // 存储文件的一些信息的对象
        SmsRecord info = new SmsRecord();
        File file = new File(filePath);
        String[] selectionArgs = new String[] { filePath };
        // Read before the existence check; for a missing file the value is 0, but that case
        // returns null below anyway.
        long lastUpdate = file.lastModified();
        if (!file.exists()) {
            Logger.logInfo("FileOperation.packageFileInfo()-------file path is not exist");
            return null;
        }
        String path = getDcimPath(filePath);
        // 先查询本地缓存的数据库，看文件的信息是否已经存在
        String fileId = BackupDatabase.getInstance(context).getFileId(path);
        if (fileId != null) {
            info.setDateString(fileId);
        } else {
            info.setDateString("");
        }
        info.setType(mediaType);
        info.setName(filePath);
        info.setDisplayTime(path);
        info.setAddress(filePath);

        // Duration is fetched only when both the requested type and the extension are video; the
        // query matches the exact DATA path, the last matching row wins, and no row leaves
        // duration 0.
        if (mediaType == 10002) {
            if (isVideoFile(filePath)) {
                Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        videoColumns, MediaStore.Video.Media.DATA + " = ?", selectionArgs, null);
                long videoDuration = 0;
                while (videoCursor != null && videoCursor.moveToNext()) {
                    videoDuration = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                }
                if (videoCursor != null) {
                    videoCursor.close();
                }
                info.setDate(videoDuration);
            }
        }
        // A hashing failure here keeps the record with a null body instead of skipping it.
        try {
            info.setBody(computeMd5(filePath));
        } catch (Exception e) {
            e.printStackTrace();
            info.setBody(null);
        }
        // time holds the size in bytes and lastUpdated the modification time in milliseconds.
        info.setTime(file.length());
        info.setLastUpdated(lastUpdate);
        return info;
    }

    /**
     * 将文件的详细信息组装成json对象
     * 
     * @param record
     */
    private String buildRecordJson(SmsRecord record, int syncMode) {
        if (record == null) {
            Logger.logInfo("FileOperation.listToStringFile()-------FinleInfo vector is null or size is 0");
            return null;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("path", record.getDisplayTime());
            jsonObject.put("size", record.getTime());
            jsonObject.put("ctime", record.getLastUpdated());
            // The MD5 stored in the record's body is passed through Config.prefixMd5 before being
            // written.
            jsonObject.put("digest", Config.prefixMd5(record.getBody()));
            String mimeType = "";
            if (record.getType() == 10001) {
                mimeType = "image";
            } else if (record.getType() == 10002) {
                mimeType = "video";
                jsonObject.put("meta", record.getDate());
            }
            jsonObject.put("mimeType", mimeType);

        } catch (JSONException e) {
            Logger.logInfo("FileOperation.listToStringFile()-------package json object is something wrong");
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 将每个文件的详细信息组装成json数组
     * 
     * @param fileInfoList
     */
    private String listToJson(Vector fileInfoList, int syncMode) {
        if (fileInfoList == null || fileInfoList.size() == 0) {
            Logger.logInfo("FileOperation.listToString()-------FinleInfo vector is null or size is 0");
            return null;
        }
        JSONArray array = new JSONArray();
        JSONObject jsonObject = null;
        SmsRecord fileInfo;
        for (int i = 0; i < fileInfoList.size(); i++) {
            if (cancelled == true) {
                return null;
            }

            fileInfo = (SmsRecord) fileInfoList.get(i);
            // Clearing array here is what makes the check after the loop return null instead of a
            // partial array.
            if (fileInfo == null) {
                array = null;
                break;
            }
            jsonObject = new JSONObject();

            try {
                jsonObject.put("fileId", fileInfo.getDateString());
                jsonObject.put("path", fileInfo.getDisplayTime());
                jsonObject.put("digest", Config.prefixMd5(fileInfo.getBody()));
                jsonObject.put("size", fileInfo.getTime());
                jsonObject.put("currentPath", fileInfo.getAddress());
                if (fileInfo.getType() == 10002) {
                    jsonObject.put("meta", fileInfo.getDate());
                }
            } catch (JSONException e) {
                Logger.logInfo("FileOperation.listToString()-------package json object is something wrong");
                e.printStackTrace();
                // Skipping put keeps the failed, partly filled object out of the array.
                continue;
            }

            array.put(jsonObject);
        }

        if (array == null) {
            return null;
        }

        Logger.logInfo("FileOperation.listToString()", "jsonArray.toString() = " + array.toString());
        return array.toString();
    }

    /**
     * On failure both the source and any partly written target are deleted, leaving nothing at
     * either path. On success the source is removed, which matters only after the copy fallback,
     * since a rename already moved it.
     */
    private boolean moveFile2(String oldPath, String newPath) {
        boolean result = false;

        result = renameOrCopy(oldPath, newPath);
        Logger.logInfo("moveFile()", "移动文件是否成功   ： " + result);
        if (!result) {
            Logger.logInfo("moveFile()", "移动文件是否成功   ： " + result);
            Logger.logInfo("FileOperation.moveFile()-------copy file error oldPath = " + oldPath);
            deleteFile(oldPath);
            File file = new File(newPath);
            if (file.exists()) {
                file.delete();
            }
            return false;
        }
        // deleteFile returns true in every case, so a successful move or copy reports true here.
        return deleteFile(oldPath);
    }

    /**
     * 根据一个文件的filePath，获取此文件的Dcim的path
     * 
     * @param filePath
     * @return
     */

    public static String getDcimPath(String filePath) {
        // Keeps everything after the last "DCIM" (or, when uppercase is absent, the last "dcim")
        // and prefixes a fixed card root. Example: "/storage/x/DCIM/Camera/a.jpg" gives
        // "/Camera/a.jpg", then "/mnt/sdcard/DCIM/Camera/a.jpg" when /mnt exists. The check is
        // case-sensitive, so "Dcim" takes the lowercase branch.
        String path;
        if (filePath.contains("DCIM")) {
            int dcimIndex = filePath.lastIndexOf("DCIM") + 4;
            path = filePath.substring(dcimIndex, filePath.length());
        } else {
            int dcimIndex = filePath.lastIndexOf("dcim") + 4;
            path = filePath.substring(dcimIndex, filePath.length());
        }
        String sdCardRoot;
        // The root depends only on which device directories exist, not on where filePath actually
        // lives.
        if (new File("/mnt").exists()) {
            sdCardRoot = "/mnt/sdcard/DCIM";
        } else {
            if (new File("/sdcard/DCIM").exists()) {
                sdCardRoot = "/sdcard/DCIM";
            } else {
                sdCardRoot = "/sdcard/dcim";
            }
        }
        return sdCardRoot + path;
    }

    /**
     * Returns false when the source is missing; otherwise tries a rename first and copies when it
     * fails, leaving the source in place for the caller to delete.
     */
    private boolean renameOrCopy(String oldPath, String newPath) {
        boolean result = true;
        // 先尝试直接移动
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        Logger.logInfo("moverFile()", "oldFile = " + oldFile);
        if (!oldFile.exists()) {
            result = false;
            return result;
        }
        Logger.logInfo("moverFile()", "newFile = " + newFile);
        // File.renameTo can fail, for example across mount points; any existing target is deleted
        // first so the copy writes a fresh file.
        if (!oldFile.renameTo(newFile)) {
            File file = new File(newPath);
            Logger.logInfo("newFile()", "移动文件时，修改文件名失败");
            if (file.exists()) {
                file.delete();
            }

            result = copyFile(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
        } else {
            Logger.logInfo("moverFile()", "移动文件时，修改文件名成功");
            result = true;
        }
        return result;
    }

    /**
     * Creates the target's parent directories, then streams the source into the target in
     * 4096-byte chunks, returning false on an I/O error.
     */
    private boolean copyFile(String oldPath, String newPath) {
        boolean result = true;
        File toFile = null;

        // Takes the text up to and including the last "/": "/a/b/c.jpg" gives "/a/b/", so newPath
        // must use "/" as separator.
        String hideFile = newPath.substring(0, newPath.lastIndexOf("/") + 1);
        toFile = new File(hideFile);
        if (!toFile.isDirectory()) {
            toFile.mkdirs();
            Logger.logInfo("copyFile", "make hide dir" + hideFile);
        }

        int bytesum = 0; // 字节数
        int byteread = 0; // 读取的字节数
        File oldfile = new File(oldPath);
        InputStream inStream = null;
        FileOutputStream fs = null;
        Logger.logInfo("copyFile", "开始复制文件");
        try {
            if (oldfile.exists()) { // 文件存在时
                if (!hasStorageSpace(oldfile)) {
                    Logger.logInfo("sd card storage space is not enough, restore is failed");
                    return result;
                } else {
                    inStream = new FileInputStream(oldPath); // 读入原文件
                    fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[4096];

                    // read returns -1 at end of stream; each chunk writes exactly the byteread
                    // bytes it got, so the final short chunk does not copy stale buffer data.
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; // 字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Each stream is closed in its own try, so a failed output close still lets the input
            // close.
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Takes the lowercased text after the last dot; a path with no dot compares the whole path,
     * and "/a.b/file" compares "b/file". A null path throws NullPointerException.
     */
    public static boolean isVideoFile(String imaPath) {
        boolean result = false;
        for (int i = 0; i < videoExtensions.length; i++) {
            if ((imaPath.toLowerCase().substring(imaPath.toLowerCase().lastIndexOf(".") + 1, imaPath.length()))
                    .equals(videoExtensions[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Rescans the disk on every call and sums File.length of each path; a file removed since the
     * scan adds 0, and a null scan result gives 0.
     */
    private long getTotalSize(String mediaType) {
        List filePaths = scanMediaFiles(PreferenceStore.getInstance(context).getBackupPath(), mediaType);
        long totalSize = 0;
        if (filePaths != null) {
            for (int i = 0; i < filePaths.size(); i++) {
                File file = new File((String) filePaths.get(i));
                totalSize += file.length();
            }
        }
        return totalSize;
    }

    /**
     * 获取图片文件
     * 
     * @return
     */
    private Vector getImageFiles() {
        // filePaths is the imagePaths field itself, so the rescan inside getImageMedia (reached
        // through getVideoMap) clears and refills this same list before buildFileInfoList reads
        // it.
        List filePaths = scanMediaFiles(PreferenceStore.getInstance(context).getBackupPath(), "image");

        if (filePaths == null || filePaths.size() == 0) {
            return null;
        }
        // The session map comes from getVideoMap, whose entries are built by getImageMedia; when
        // that map is null, buildFileInfoList returns null.
        Map sessionStateMap = getVideoMap();
        return buildFileInfoList(sessionStateMap, (ArrayList) filePaths, getMediaType("image"));
    }

    /**
     * 获取视频文件
     * 
     * @return
     */
    private Vector getVideoFiles() {
        List filePaths = scanMediaFiles(PreferenceStore.getInstance(context).getBackupPath(), "video");

        if (filePaths == null || filePaths.size() == 0) {
            return null;
        }
        // The session map comes from getImageMap, whose entries are built by getVideoMedia; the
        // rescan there refills the same videoPaths list filePaths refers to.
        Map sessionStateMap = getImageMap();
        return buildFileInfoList(sessionStateMap, (ArrayList) filePaths, getMediaType("video"));
    }

    /**
     * @param filePath
     */
    private boolean deleteFile(String filePath) {
        // Returns true whether the file was missing, deleted or failed to delete; a failed delete
        // is only logged, so callers such as moveFile2 never see it.
        String fileP = filePath.toString();
        File myDelFile = new File(fileP);
        boolean result = true;
        if (myDelFile.exists()) {
            result = myDelFile.delete();
            if (result) {
                Logger.logInfo("FileOperation.delFile()", ".un文件存在");
            } else {
                Logger.logInfo("FileOperation.delFile()", ".un文件删除成功");
            }
        }

        if (!result) {
            Logger.logInfo("delete .cl extensions file is failed");
        }

        return true;
    }

    /**
     * Public wrapper over buildRecordJson; a null record gives null.
     */
    public String recordToJson(SmsRecord record, int syncMode) {
        return buildRecordJson(record, syncMode);
    }

    /**
     * 获取文件MD5值
     * 
     * @param path
     * @return
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public String computeMd5(String path) throws IOException, NoSuchAlgorithmException {
        Logger.logInfo("encryptMD5", "开始获取MD5。。。");
        // 20480-byte reads normally; a file over 500 MiB (524,288,000 bytes), e.g. 600 MiB, is
        // read in 1 MiB blocks instead.
        int length = 10 * 1024 * 2;
        MessageDigest md5 = MessageDigest.getInstance("MD5");// 获取md5加密对象
        InputStream ins = null;
        File file = new File(path);
        if (file.length() > 500 * (1024 * 1024)) {
            length = 1024 * 1024;
        }
        if (file != null && file.exists()) {
            ins = new FileInputStream(file);
            byte[] buffer = new byte[length];
            int len = 0;// 读取数据长度
            // Only the len bytes actually read are fed to the digest, so a short final read is
            // hashed correctly.
            while ((len = ins.read(buffer, 0, length)) > 0) {
                md5.update(buffer, 0, len);// 按读取的数据长度更新加密内容
            }
            ins.close();// 关闭输入流
        }
        Logger.logInfo("encryptMD5", "获取MD5结束。。。");
        // bytesToHex returns uppercase, so the result is lowercased here.
        return bytesToHex(md5.digest()).toLowerCase();
    }

    /**
     * Public wrapper over listToJson with the same null results for empty, cancelled or
     * null-containing input.
     */
    public String vectorToJson(Vector fileInfoList, int syncMode) {
        return listToJson(fileInfoList, syncMode);
    }

    /**
     * 将字节数组转化为16进制字符串
     * 
     * @param b
     * @return
     */
    public String bytesToHex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = (java.lang.Integer.toHexString(b[n] & 0xFF));
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs.toUpperCase();
    }

    /**
     * Any type other than "image" is treated as video. The return value is the shared list field
     * itself, or null when dirPath cannot be listed, so a caller holding an earlier result sees it
     * cleared by the next scan of that type.
     */
    public List scanMediaFiles(String dirPath, String type) {
        if (type.equals("image")) { // 图片文件
            // Clearing first is needed because the scanners only add paths not already present;
            // without it, files deleted since the last scan would stay listed.
            if (imagePaths.size() > 0) {
                imagePaths.clear();
            }
            return scanImages(dirPath);
        } else { // 视频文件
            if (videoPaths.size() > 0) {
                videoPaths.clear();
            }
            return scanVideos(dirPath);
        }
    }

    /**
     * 返回一个包含所有Video数据的Map，refreshToken为key，SessionState为value
     * 
     * @return
     */
    public Map getImageMap() {
        // Built from getVideoMedia; a later SessionState with the same refresh token replaces the
        // earlier one, and an empty source yields null rather than an empty map.
        Map sessionStateMap = new HashMap();
        List sessionStates = getVideoMedia();
        if (sessionStates == null || sessionStates.size() == 0) {
            sessionStateMap = null;
        } else {
            for (int i = 0; i < sessionStates.size(); i++) {
                SessionState session = (SessionState) sessionStates.get(i);
                sessionStateMap.put(session.getRefreshToken(), session);
            }
        }

        return sessionStateMap;
    }

    /**
     * Any code other than 10001 or 10002 returns null.
     */
    public Vector getFilesByType(int type) {
        if (type == 10001) {
            return getImageFiles();
        }

        if (type == 10002) {
            return getVideoFiles();
        }

        return null;
    }

    /**
     * Needs a non-empty user name; reads that user's download rows for the type, then keeps only
     * those whose file is present in the download directory.
     */
    public Vector getBackupFiles(int fileType, Context ctx) {

        String userName = BackupManager.getUserName();
        if (TextUtils.isEmpty(userName)) {
            return null;
        }

        return renameDownloadedFiles(queryDownloadFiles(userName, fileType, ctx), userName);
    }

    /**
     * Invalid JSON returns null. Each element needs path, mimeType, fileId, digest and size; a
     * missing key throws JSONException, which drops only that element.
     */
    public Vector parseJsonFiles(String jsonFiles, int getFilesFlag) {

        JSONArray jsonArray = null;
        Vector fileInfoVector = null;
        try {
            jsonArray = new JSONArray(jsonFiles);
        } catch (JSONException e) {
            e.printStackTrace();
            return fileInfoVector;
        }

        fileInfoVector = new Vector();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                SmsRecord record = new SmsRecord();
                String path = obj.getString("path");
                // The name is the text after the last "/": "/DCIM/Camera/a.jpg" gives "a.jpg", and
                // a path without "/" is used whole.
                String name = path.substring(path.lastIndexOf("/") + 1);
                String mime_type = obj.getString("mimeType");

                record.setDateString(obj.getString("fileId"));
                record.setAddress(path);
                record.setBody(obj.getString("digest"));
                record.setTime(obj.getLong("size"));
                record.setName(name);

                // A mimeType other than "image" or "video" leaves the type at whatever SmsRecord
                // holds by default.
                if (mime_type.equals("image")) {
                    record.setType(10001);
                } else if (mime_type.equals("video")) {
                    record.setType(10002);
                }

                // With flag 2000, a video's meta string becomes the duration: "1234" gives 1234
                // and "" gives 0; a non-numeric meta is caught and the record is still added
                // without it.
                if (getFilesFlag == 2000) {
                    try {
                        if (obj.getString("mimeType").equals("image")) {
                            record.setType(10001);
                        } else if (obj.getString("mimeType").equals("video")) {
                            record.setType(10002);
                            if (obj.has("meta")) {
                                String meta = obj.getString("meta");
                                if (!meta.equals("")) {
                                    record.setDate(Integer.parseInt(meta));
                                } else {
                                    record.setDate(0);
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (getFilesFlag == 1000) {
                    try {
                        record.setAddress(obj.getString("currentPath"));
                        if (obj.has("uploadSize")) {
                            record.setStartTime(obj.getLong("uploadSize"));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (record != null) {
                    fileInfoVector.add(record);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return fileInfoVector;
    }

    /**
     * Maps each download row into a record, putting the downloadPath column into contactName and
     * the MD5 column into body. Any exception stops reading but keeps the rows read so far, and
     * the cursor is closed in every case; the result is never null.
     */
    public Vector queryDownloadFiles(String userName, int fileType, Context ctx) {
        Cursor cursor = null;
        Vector fileInfo = new Vector();
        try {
            cursor = BackupDatabase.getInstance(ctx).queryDownloads(userName, fileType);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    SmsRecord record = new SmsRecord();
                    record.setDateString(cursor.getString(cursor.getColumnIndex("fileId")));
                    record.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    record.setName(cursor.getString(cursor.getColumnIndex("fileName")));
                    record.setContactName(cursor.getString(cursor.getColumnIndex("downloadPath")));
                    record.setAddress(cursor.getString(cursor.getColumnIndex("filePath")));
                    record.setTime(cursor.getLong(cursor.getColumnIndex("size")));
                    record.setBody(cursor.getString(cursor.getColumnIndex("MD5")));

                    if (record != null) {
                        fileInfo.add(record);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileInfo;
    }

    /**
     * Keeps a record only when its DCIM-relative target under the backup path does not exist and
     * the database has no download entry for its address. Example: "/mnt/sdcard/DCIM/Camera/a.jpg"
     * with backup path "/sdcard/Backup" checks "/sdcard/Backup/Camera/a.jpg". Only uppercase
     * "DCIM" is handled here.
     */
    public Vector filterNewFiles(Vector files) {
        Vector filterFiles = new Vector();
        String filePath;
        String sdcardPath;
        File file;
        for (int i = 0; i < files.size(); i++) {
            SmsRecord info = (SmsRecord) files.get(i);
            filePath = info.getAddress();

            // Checked before the deleteDownload below; reversing the order would make every record
            // look new.
            boolean dash = BackupDatabase.getInstance(this.context).hasDownload(filePath);

            sdcardPath = filePath.substring(filePath.lastIndexOf("DCIM") + 4, filePath.length());
            file = new File(PreferenceStore.getInstance(this.context).getBackupPath() + sdcardPath);

            if (!file.exists() && !dash) {
                if (files.get(i) != null) {
                    filterFiles.add(files.get(i));
                }
            }

            // Runs for every record, kept or not, so each address's download entry is removed
            // after this call.
            BackupDatabase.getInstance(this.context).deleteDownload(BackupManager.getUserName(), filePath);
        }

        return filterFiles;
    }

    /**
     * Rejects names with a ".." segment, then renames a non-empty downloaded file by replacing its
     * extension with ".un" and records it in the database. Example: name "a.jpg" becomes
     * ".../a.un".
     */
    public synchronized void finishDownload(SmsRecord record, Context ctx) {
        if (hasParentReference(record.getName())) {
            Logger.logInfo("FileOperation.finishDownload()-------the file name is invalid");
            return;
        }
        String tempFilePath = getDownloadDir() + record.getName();
        // Looks for a dot anywhere in the full path; the text after the last dot is replaced.
        if (tempFilePath.contains(".")) {
            // 取得.un文件的全路径
            String finishPath = tempFilePath.substring(0, tempFilePath.lastIndexOf(".")) + ".un";

            // 将下载的文件修改为.un
            File file = new File(tempFilePath);
            if (file.exists() && file.length() > 0) {
                File newFile = new File(finishPath);
                // The rename result is not checked, so the database step below runs even when the
                // rename did not happen.
                file.renameTo(newFile);

                // The database is keyed on the pre-rename path; a new row stores the ".un" name,
                // while an existing row only gets its file id and type updated.
                if (!BackupDatabase.getInstance(ctx).hasFileInfo(tempFilePath)) {
                    BackupDatabase.getInstance(ctx).insertDownload(BackupManager.getUserName(), record.getType() + "",
                            record.getContactName(), record.getDateString(), newFile.getName(), record.getAddress(),
                            record.getTime(), record.getBody());
                } else {
                    BackupDatabase.getInstance(ctx).updateFileInfo(tempFilePath, record.getDateString(),
                            record.getType() + "");
                }
            }
        }
    }

    /**
     * Needs a non-null record with a non-empty file id in its date string. Returns true only when
     * the download file existed and was moved into the backup path and no ".un" file remains; a
     * missing download file gives false.
     */
    public synchronized boolean manageFinishedFile(SmsRecord record) {
        boolean result = true;

        if (record == null || TextUtils.isEmpty(record.getDateString())) {
            Logger.logInfo("FileOperation.manageFinishedFile()-------the file id is null");
            return false;
        }
        String file = getDownloadDir() + record.getName();
        // record.getAddress()路径为/mnt/sdcard/DCIM/10111213/image.jpg,截取后为/10111213/image.jpg
        String oldPath = record.getAddress();
        // dcim可能为小写
        int posttion = 0;
        if (oldPath.contains("DCIM")) {
            posttion = oldPath.lastIndexOf("DCIM");
            posttion += 4;
        } else {
            posttion = oldPath.lastIndexOf("dcim");
            posttion += 4;
        }
        String cutPath = oldPath.substring(posttion, oldPath.length());
        // Both the DCIM-relative part and the name are checked, since either one could otherwise
        // place the result outside its directory.
        if (hasParentReference(cutPath) || hasParentReference(record.getName())) {
            Logger.logInfo("FileOperation.manageFinishedFile()-------the file path is invalid");
            return false;
        }
        // With backup path "/sdcard/Backup" and cut path "/10111213/image.jpg", the target is
        // "/sdcard/Backup/10111213/image.jpg".
        String newPath = PreferenceStore.getInstance(context).getBackupPath() + cutPath;
        boolean moveResult = false;
        File fileTemp = new File(file);
        if (fileTemp.exists()) {
            moveResult = moveFile2(file, newPath);
        }
        // 取得.un文件的全路径
        String finishPath = file.substring(0, file.lastIndexOf(".")) + ".un";
        boolean delResult3 = true;
        File newFile = new File(finishPath);
        if (newFile.exists()) {
            delResult3 = newFile.delete();
        }

        if (!moveResult || !delResult3) {
            result = false;
        }

        return result;
    }

    /**
     * 获取文件媒体类型：image为10001，video为10002，其他为-1
     * 
     * @param mediaType
     * @return
     */
    public int getMediaType(String mediaType) {
        int fileType = -1;
        if (!TextUtils.isEmpty(mediaType)) {
            if (mediaType.toLowerCase().equals("image")) {
                fileType = 10001;
            } else if (mediaType.toLowerCase().equals("video")) {
                fileType = 10002;
            }
        }

        return fileType;
    }

    /**
     * 根据文件Type来获得某一类文件的total大小 IMAGE=10001; VIDEO=10002;
     * 
     * @param type
     * @return
     */
    public long getTotalSizeByType(int type) {
        long totalSize = 0;
        if (type == 10001) {
            totalSize = getTotalSize("image");
        } else if (type == 10002) {
            totalSize = getTotalSize("video");
        }
        return totalSize;
    }

    /**
     * 获取不带后缀名的文件路径
     * 
     * @param fileInfo
     * @return
     */
    public String getPathWithoutExtension(SmsRecord fileInfo) {
        String address = fileInfo.getAddress() + fileInfo.getName();
        String desDir = address.substring(0, address.lastIndexOf("."));
        String extension = fileInfo.getName();
        extension = extension.substring(extension.lastIndexOf("."));
        return desDir;
    }

    /**
     * 返回一个包含所有图片数据的Map，refreshToken为key，SessionState为value
     * 
     * @return
     */
    public Map getVideoMap() {
        // Built from getImageMedia with the same rules as getImageMap: keyed by refresh token,
        // later duplicates win, empty source gives null.
        Map sessionStateMap = new HashMap();
        List sessionStates = getImageMedia();
        if (sessionStates == null || sessionStates.size() == 0) {
            sessionStateMap = null;
        } else {
            for (int i = 0; i < sessionStates.size(); i++) {
                SessionState session = (SessionState) sessionStates.get(i);
                sessionStateMap.put(session.getRefreshToken(), session);
            }
        }
        return sessionStateMap;
    }

    /**
     * 清空下载的文件夹，保留.un文件
     * 
     * @return
     */
    public boolean clearDownloadDir() {
        String downloadPath = getDownloadDir();
        File downloadFile = new File(downloadPath);
        if (downloadFile.isDirectory()) {
            File[] files = downloadFile.listFiles();
            if (files == null || files.length == 0) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i] == null) {
                    continue;
                } else if (files[i].getName().endsWith(".un")) {
                } else {
                    files[i].delete(); // 删除文件
                }
            }
        }
        return true;
    }

    /**
     * Same as clearDownloadDir but also removes the ".un" markers.
     */
    public boolean clearAllDownloads() {
        String downloadPath = getDownloadDir();
        File downloadFile = new File(downloadPath);
        if (downloadFile.isDirectory()) {
            File[] files = downloadFile.listFiles();
            if (files == null || files.length == 0) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i] == null) {
                    continue;
                } else {
                    files[i].delete(); // 删除文件
                }
            }
        }
        return true;
    }

    /**
     * 判断是否是image文件
     * 
     * @param imaPath
     * @return
     */
    public boolean isImageFile(String imaPath) {
        boolean result = false;
        for (int i = 0; i < imageExtensions.length; i++) {
            if ((imaPath.toLowerCase().substring(imaPath.toLowerCase().lastIndexOf(".") + 1, imaPath.length()))
                    .equals(imageExtensions[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 获得下载目录
     * 
     * @return
     */

    public String getDownloadDir() {
        long userHashCode = BackupManager.getUserName().hashCode();
        String path;
        File sdDir = null;
        // 创建放置下载文件的文件夹
        if (new File("/mnt").exists()) {
            path = "/mnt/sdcard/BackUp/download/" + userHashCode + "/";
        } else {
            path = "/sdcard/BackUp/download/" + userHashCode + "/";
        }
        sdDir = new File(path);
        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }

        return path;
    }

    /**
     * 获得所有的图片文件Media
     * 
     * @return
     */
    public List getImageMedia() {
        ArrayList videoMediaList = new ArrayList();
        List list = scanMediaFiles(PreferenceStore.getInstance(context).getBackupPath(), "image");
        SessionState video;
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            for (int i = 0; i < list.size(); i++) {
                if (isImageFile((String) list.get(i))) {
                    video = new SessionState();
                    if (list.get(i) == null) {
                        continue;
                    }
                    file = new File((String) list.get(i));

                    video.setEmail("image");
                    video.setLastSyncTime(file.length());

                    if (video != null) {
                        videoMediaList.add(video);
                    }
                }
            }
        }

        return videoMediaList;

    }

    /**
     * Depth-first scan adding image paths to the imagePaths field, which all recursion levels
     * share. The recursive return value is discarded, so an unlistable subdirectory is skipped;
     * null comes back only when the top directory cannot be listed. An exception ends the current
     * level but keeps paths found so far.
     */
    public List scanImages(String dirPath) {
        File file = new File(dirPath);
        File[] subFile = file.listFiles();
        if (subFile == null) {
            return null;
        }
        String filePath;
        try {
            for (int i = 0; i < subFile.length; i++) {
                if (subFile[i].isDirectory() == true) {
                    // The canonical path resolves links, so a link into a ".thumbnails" directory
                    // is skipped as well.
                    if (!subFile[i].getCanonicalPath().contains(".thumbnails")) {
                        scanImages(subFile[i].getAbsolutePath());
                    }
                } else {
                    filePath = subFile[i].toString();
                    // contains makes each add a linear search; it keeps a path reached twice from
                    // appearing twice.
                    if ((!imagePaths.contains(filePath)) && (isImageFile(filePath))) {
                        imagePaths.add(filePath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imagePaths;
    }

    /**
     * 获得所有的视频文件Media
     * 
     * @return
     */
    public List getVideoMedia() {
        ArrayList videoMediaList = new ArrayList();
        SessionState video;
        List list = scanMediaFiles(PreferenceStore.getInstance(context).getBackupPath(), "video");
        long videoDuration = 0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            for (int i = 0; i < list.size(); i++) {
                // The extension is the text after the last dot: "clip.mp4" gives "mp4".
                String videofileName = ((String) list.get(i)).substring(((String) list.get(i)).lastIndexOf(".") + 1,
                        ((String) list.get(i)).length());
                File file = new File((String) list.get(i));
                long lastUpdateTime = file.length();
                if (isVideoFile((String) list.get(i))) {
                    video = new SessionState();
                    String path = (String) list.get(i);
                    String[] selectionArgs = new String[] { path };
                    Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            videoColumns, MediaStore.Video.Media.DATA + " = ?", selectionArgs, null);
                    while (videoCursor != null && videoCursor.moveToNext()) {
                        videoDuration = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    }
                    if (videoCursor != null) {
                        videoCursor.close();
                    }

                    video.setLastSyncTime(lastUpdateTime);
                    video.setSessionId(videofileName);
                    video.setExpiry(videoDuration);
                    video.setEmail("image");
                    if (video != null) {
                        videoMediaList.add(video);
                    }
                }
            }
        }

        return videoMediaList;

    }

    /**
     * Mirror of scanImages that fills the videoPaths field using isVideoFile, with the same
     * ".thumbnails" skip and null rules.
     */
    public List scanVideos(String dirPath) {
        File file = new File(dirPath);
        File[] subFile = file.listFiles();
        if (subFile == null) {
            return null;
        }
        String filePath;
        try {
            for (int i = 0; i < subFile.length; i++) {
                if (subFile[i].isDirectory() == true) {
                    if (!subFile[i].getCanonicalPath().contains(".thumbnails")) {
                        scanVideos(subFile[i].getAbsolutePath());
                    }
                } else {
                    filePath = subFile[i].toString();
                    if ((!videoPaths.contains(filePath)) && (isVideoFile(filePath))) {
                        videoPaths.add(filePath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoPaths;
    }

}
