/*
 * Prepares one backup for a BackupUploader on its own thread. A first pass over the selected items
 * sums the image and video sizes and passes the total to setStartTime. A second pass gathers the
 * image and video file lists and packs the SMS, call-log and contact items. Sizes are reported
 * with code 62, and the image and video infos are merged, stored in BackupDatabase and turned into
 * a JSON string. Unless the session's backing flag was cleared meanwhile, the upload list is then
 * built and code 73 is sent.
 */
package com.jallaren.androidbackup.cloud2;

import android.os.Bundle;

import com.jallaren.androidbackup.BackupDatabase;
import com.jallaren.androidbackup.Logger;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * get backup files information 
 *
 */
class BackupThread extends Thread {
    final BackupUploader session;

    final Vector items;

    BackupThread(BackupUploader session, Vector items) {
        this.session=session;
        this.items=items;
    }

    @Override
    public void run() {
        // Set before any work; if the flag is cleared while scanning, the upload step at the end
        // is skipped.
        session.backing = true;
        SmsCollector smsItems = new SmsCollector(session.context);
        CallLogCollector callLogItems = new CallLogCollector(session.context);
        ContactItemList contactItems = new ContactItemList(session.context);
        Vector pictureFiles = null;
        Vector videoFiles = null;
        Vector smsFiles = null;
        Vector callLogFiles = null;
        Vector contactFiles = null;

        Bundle data = new Bundle();
        // save the sizes of every type of items
        long contactSizeInJsonStr = 0;
        long contactItem = 0;
        long totalSize = 0;
        // The first pass only sizes images and videos. The totals of the selected types are
        // summed into the start value.
        if (null != items) {
            int length = items.size();
            // Only codes 10001 and 10002 add to the total. Example: items for images and SMS give
            // the image total alone, since SMS sizes are not counted here.
            for (int i = 0; i < length; i++) {
                ResultInfo resultInfo = (ResultInfo) items.get(i);
                int result = resultInfo.getCode();
                switch (result) {
                case 10001:
                    totalSize += FileOperation.getInstance(session.context)
                            .getTotalSizeByType(10001);
                    Logger.logInfo("Backup", "UpLoad Image size = " + totalSize);
                    break;
                case 10002:
                    totalSize += FileOperation.getInstance(session.context)
                            .getTotalSizeByType(10002);
                    Logger.logInfo("Backup", "UpLoad Video size = " + totalSize);
                    break;
                }
            }
            // save the total size of uploading files
            session.controller.setStartTime(totalSize);
        }

        if (null != items) {
            int length = items.size();
            for (int i = 0; i < length; i++) {
                ResultInfo resultInfo = (ResultInfo) items.get(i);
                int pathType = resultInfo.getCode();
                String path = resultInfo.getMessage();
                switch (pathType) {
                case 10001:
                    String imagePath = path;
                    // Files are fetched by type only when the message is "-1"; any other value
                    // leaves pictureFiles null.
                    if (imagePath.equals("-1")) {
                        pictureFiles = FileOperation.getInstance(session.context)
                                .getFilesByType(10001);
                    }
                    break;
                case 10002:
                    String videoPath = path;
                    if (videoPath.equals("-1")) {
                        videoFiles = FileOperation.getInstance(session.context)
                                .getFilesByType(10002);
                    }
                    break;
                case 10003:
                    // getItems runs after every add and its result replaces smsFiles, so the last
                    // call, covering all SMS items added so far, is the one kept.
                    smsItems.addItem(path);
                    smsFiles = smsItems.getItems();
                    break;
                case 10004:
                    callLogItems.addItem(path);
                    callLogFiles = callLogItems.getItems();
                    break;
                case 10005:
                    Logger.logDebug("not used for contact:" + path +
                            " backupType:" + session.backupType);
                    contactItems.addItem(path);
                    contactFiles = contactItems.getContactFiles();
                    Logger.logDebug("contacts size json str:"+(String)contactFiles.get(0));
                    // The first entry is a JSON array whose first object holds "size" and
                    // "fileSize".
                    String info=(String)contactFiles.get(0);
                    try {
                        JSONArray array=new JSONArray(info);
                        JSONObject suject=(JSONObject) array.get(0);
                        contactItem=suject.getLong("size");
                        contactSizeInJsonStr = suject.getLong("fileSize");
                        // A fileSize under 1 drops contacts from the upload. A parse error skips
                        // this check and keeps the earlier values, 0 for the first contact entry.
                        if (contactSizeInJsonStr<1) {
                            contactFiles=null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger.logDebug("contact size:" + contactSizeInJsonStr);
                    data.putLong("contactItem", contactItem);
                    data.putLong("contactSize", contactSizeInJsonStr);
                    session.contactAskSize = contactSizeInJsonStr;
                    break;
                default:
                    break;
                }
            }
        }

        // Both lists go to the session, including null for a type that was not selected.
        session.setFileList2(pictureFiles);
        session.setFileList2(videoFiles);

        long pictureSize = CloudOperationHelper
                .sumSizes(pictureFiles);
        long videoSize = CloudOperationHelper.sumSizes(videoFiles);
        data.putString("ACCOUNT", com.jallaren.androidbackup.BackupManager
                .getUserName());
        data.putLong("imageSize", pictureSize);
        data.putLong("videoSize", videoSize);
        data.putLong("contact", contactSizeInJsonStr);
        // Code 62 carries the account and the image, video and contact sizes. The same Bundle is
        // later passed to buildUploadList.
        session.controller.notifyResult(data,
                62);

        String currentFileId = null;
        // compose fileInfoList
        Vector fileInfoList = new Vector();
        
        if (null != pictureFiles && null != videoFiles) {
            // Video infos are appended to pictureFiles itself, so that list then holds both types.
            pictureFiles.addAll(videoFiles);
            fileInfoList.addAll(pictureFiles);
            currentFileId = FileOperation.getInstance(session.context)
                    .vectorToJson(pictureFiles, 1000);
        } else {
            if (null != pictureFiles) {
                fileInfoList.addAll(pictureFiles);
                currentFileId = FileOperation.getInstance(session.context)
                        .vectorToJson(pictureFiles, 1000);
            } else {
                if (null != videoFiles) {
                    fileInfoList.addAll(videoFiles);
                    currentFileId = FileOperation.getInstance(session.context)
                            .vectorToJson(videoFiles, 1000);
                }
            }
        }
        Logger.logInfo("BackUp", "全部图片和视频的合集  fileInfoList = "
                + fileInfoList);
        // save the collected file infos
        if (null != fileInfoList && fileInfoList.size() > 0) {
            // Saved only when at least one image or video info was gathered.
            BackupDatabase.getInstance(session.context)
                    .saveFileInfos(fileInfoList);
        }

        session.currentFileId = currentFileId;
        // If the flag was cleared during the scan, the upload list is not built and 73 is not
        // sent.
        if (!session.backing) {
            Logger.logError("test", "upload backup is cancle,return!");
        } else {
            session.buildUploadList(smsFiles, callLogFiles,
                    contactFiles, session.currentFileId, data);
            session.controller.notifyResult(null,
                    73);
        }

    }
}
