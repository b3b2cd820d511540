/*
 * Prepares the item part of a restore on its own thread, using a BackupUploader session just as a
 * backup does. It packs the selected SMS, call-log and contact items and reads the contact byte
 * size into contactAskSize. It then passes these, with a JSON string of the session's
 * uploadedFiles, to buildUploadList. Images and videos are not scanned here and no sizes are
 * reported.
 */
package com.jallaren.androidbackup.cloud2;

import com.jallaren.androidbackup.Logger;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * get restore files information
 */
class RestoreThread extends Thread {
    final BackupUploader session;

    final Vector items;
    RestoreThread(BackupUploader session, Vector items) {
        this.session=session;
        this.items=items;
    }

    @Override
    public void run() {
        // Set to true as in BackupThread; this thread never reads it back.
        session.backing = true;
        SmsCollector smsItems = new SmsCollector(session.context);
        CallLogCollector calllogItems = new CallLogCollector(session.context);

        Vector smsFiles = null;
        Vector callLogFiles = null;
        Vector contactFiles = null;

        ContactItemList contactItems = new ContactItemList(session.context);
        if (null != items) {
            int length = items.size();
            // Declared per run, so each pass starts from a contact size of 0.
            long contactSizeInJsonStr=0;
            for (int i = 0; i < length; i++) {
                ResultInfo resultInfo = (ResultInfo) items.get(i);
                int result = resultInfo.getCode();
                String path = resultInfo.getMessage();

                switch (result) {
                case 10003:
                    smsItems.addItem(path);
                    // Each getItems result replaces the previous one, so the call after the last
                    // add is the one kept.
                    smsFiles = smsItems.getItems();
                    break;
                case 10004:
                    calllogItems.addItem(path);
                    callLogFiles = calllogItems.getItems();
                    break;
                case 10005:
                    Logger.logDebug("not used for contact:" + path +
                            " backupType:" + session.backupType);
                    contactItems.addItem(path);
                    contactFiles = contactItems.getContactFiles();
                    Logger.logDebug("contacts size json str:"+(String)contactFiles.get(0));
                    String info=(String)contactFiles.get(0);
                    try {
                        JSONArray array=new JSONArray(info);
                        JSONObject suject=(JSONObject) array.get(0);
                        // The "size" value is discarded, but a missing key still throws, which
                        // skips the fileSize read and leaves the size at its earlier value.
                        suject.getLong("size");
                        contactSizeInJsonStr=suject.getLong("fileSize");
                        // A fileSize under 1 drops contacts from the list.
                        if (contactSizeInJsonStr<1) {
                            contactFiles=null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger.logDebug("contact size:" + contactSizeInJsonStr);
                    session.contactAskSize = contactSizeInJsonStr;
                    break;
                default:
                    break;
                }
            }
        }

        // The last argument is null, where BackupThread passes its size Bundle.
        session.buildUploadList(smsFiles, callLogFiles,
                contactFiles, FileOperation.getInstance(session.context)
                        .vectorToJson(session.uploadedFiles, 1000), null);
    }
}
