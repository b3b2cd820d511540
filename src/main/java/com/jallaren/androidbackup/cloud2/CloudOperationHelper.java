/*
 * Keeps one shared instance that links UI callbacks to the cloud backup, restore, quota, storage,
 * auth and scan requests sent through BackupManager, and turns numbered replies into callback
 * calls. Start and attach methods store a callback and then issue the request. Each handle method
 * checks its own callback, switches on the message id, and returns true when it consumes the id.
 * Most final replies invoke the callback once and then null it, so a later reply with the same id
 * is not consumed until a new callback is attached, while progress ids keep the listener. Backup
 * and restore share the one TransferTracker in state, which holds sizes, counts and progress
 * across messages; cancelAll and resetState call its reset.
 */
package com.jallaren.androidbackup.cloud2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.PhoneNumbers;
import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.cloud2.data.ItemState;
import com.jallaren.androidbackup.backup.handler.SmsRecord;
import com.jallaren.androidbackup.media.FileItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CloudOperationHelper {
    /**
     * Created lazily by getInstance; it keeps the Context from the first call, and contexts passed
     * later are not used.
     */
    private static CloudOperationHelper instance;
    // 服务端返回信息handler
    private final Handler handler;

    /**
     * Progress tracker for whichever backup or restore is running. handleBackupMessage and
     * handleRestoreMessage both read and update it, and reset is called when a task ends or is
     * cancelled.
     */
    final TransferTracker state;

    /**
     * Assigned 0 in the constructor and changed only by startBackup. cancelUploadIfActive acts
     * only when it is non-zero, and tryAttachBackup accepts a listener only when it is 0.
     */
    int operationType;
    /**
     * One-shot callbacks: each is set by its start or attach method and nulled by its handler
     * after a terminal reply, so each kind has a single slot that a new request overwrites.
     */
    private DialogListener authCallback;
    private TaskCallback tokenCallback;
    private TaskCallback2 dialogCallback;
    private TaskStateListener scanCallback;
    private SyncCallback quotaCallback;
    private ProgressCallback storageCallback;
    /**
     * restoreListener and backupListener stay attached across progress messages and are nulled
     * only on terminal ids or by the cancel helpers.
     */
    SizeListener restoreListener;
    ReportCallback resultListener;
    UploadListener backupListener;
    /**
     * Filled by loadAccountName before quota, storage, auth and scan requests are sent.
     */
    String accountName;
    Context context;

    /**
     * Receives the account, quota, used, step and timestamp from each quota reply with id 6;
     * pollProgress calls its clear.
     */
    private final TransferRecord pollTimer;

    /**
     * Builds the tracker and pollTimer with this instance before it creates the handler and
     * registers it with the cloud2 BackupManager, so both fields are already assigned when that
     * handler is handed out.
     */
    private CloudOperationHelper(Context context) {
        this.operationType = 0;
        this.pollTimer = new TransferRecord(this);
        this.state = new TransferTracker(this);
        this.handler = new BackupHandler(this);
        this.context = context;
        BackupManager.getInstance(context).setHandler(handler);
    }

    /**
     * Adds getTime of each non-null element, treating the raw list as SmsRecord. A null list gives
     * 0 and null entries are skipped; records with getTime 3 and 5 plus one null give 8. An
     * element of another type throws ClassCastException in the loop.
     */
    public static long sumSizes(List list) {
        long sum = 0;
        if (list != null) {
            for (SmsRecord smsRecord : (List<SmsRecord>) list) {
                if (smsRecord != null)
                    sum += smsRecord.getTime();
            }
        }
        return sum;
    }

    /**
     * Creates the instance on the first call; only the Context from that call is stored.
     */
    public static CloudOperationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CloudOperationHelper(context);
        }
        return instance;
    }

    /**
     * Only logs the operation type, the id and the bundle, and always returns true.
     */
    final boolean logMessage(int msgWhat, Bundle args) {
        Logger.logDebug("CloudOperationHelper", "------------------------>type:" + this.operationType);
        Logger.logDebug("CloudOperationHelper", "handleMessage msg.what = " + msgWhat);
        Logger.logDebug("CloudOperationHelper", "handleMessage msg.data = " + args);
        return true;
    }

    /**
     * Ids 1, 51, 52 and 53 all go to onShow with title and content, 0 goes to onConfirm with the
     * token and info strings, and 69 goes to onCancel. Each of these clears authCallback so the
     * listener fires once; any other id, or no callback, returns false.
     */
    final boolean handleAuthMessage(int messageId, Bundle data) {

        if (authCallback != null) {

            switch (messageId) {
                case 1:
                case 51:
                case 52:
                case 53:
                    authCallback.onShow(data.getString("title"), data.getString("content"));
                    authCallback = null;

                    return true;
                case 0:
                    authCallback.onConfirm(data.getString("accessToken"), data.getString("infoTitle"), data.getString("infoContent"));
                    authCallback = null;
                    return true;
                case 69:
                    authCallback.onCancel();
                    authCallback = null;
                    return true;
            }
        }

        return false;
    }


    /**
     * Same one-shot routing for dialogCallback: 3 and 54 go to onError, 2 to onBegin, 55 to
     * onSuccess and 70 to onEnd, and the callback is cleared after each.
     */
    final boolean handleDialogMessage(int messageId, Bundle data) {

        if (dialogCallback != null) {

            switch (messageId) {
                case 3:
                case 54:
                    if (dialogCallback != null) {
                        dialogCallback.onError(data.getString("title"), data.getString("content"));
                        dialogCallback = null;
                    }
                    return true;
                case 2:
                    dialogCallback.onBegin();
                    dialogCallback = null;
                    return true;
                case 55:
                    dialogCallback.onSuccess(data.getString("title"), data.getString("content"));
                    dialogCallback = null;
                    return true;
                case 70:
                    dialogCallback.onEnd();
                    dialogCallback = null;
                    return true;
            }
        }
        return false;
    }

    /**
     * Id 4 passes the accessToken string to onError, 5 and 56 pass title and content to
     * onProgress, and 66 calls onComplete. tokenCallback is cleared in every case, so even
     * onProgress is delivered only once per attached callback.
     */
    final boolean handleTokenMessage(int messageId, Bundle data) {
        if (this.tokenCallback != null) {
            switch (messageId) {
                case 4:
                    this.tokenCallback.onError(data.getString("accessToken"));
                    this.tokenCallback = null;
                    return true;
                case 5:
                case 56:
                    this.tokenCallback.onProgress(data.getString("title"), data.getString("content"));

                    this.tokenCallback = null;
                    return true;
                case 66:
                    this.tokenCallback.onComplete();
                    this.tokenCallback = null;
                    return true;
            }
        }
        return false;
    }

    /**
     * Id 6 reads quota, used and step, stamps them with the current elapsed time, stores them in
     * pollTimer under the callback's account and forwards the same values to onUpdate. Ids 7 and
     * 67 report server and network failure. The callback is cleared after any of the three.
     */
    final boolean handleQuotaMessage(int messageId, Bundle data) {
        if (this.quotaCallback != null) {

            switch (messageId) {
                case 6: {
                    if (data.getLong("tag") == 1) {
                    }

                    // The account comes from the callback's getAccount, not from the accountName
                    // field.
                    String accountName = this.quotaCallback.getAccount();
                    long quota = data.getLong("quota");
                    long used = data.getLong("used");
                    long step = data.getLong("step");
                    // elapsedRealtime counts from boot, including deep sleep, so the stored time
                    // is not wall-clock time.
                    long currentTime = SystemClock.elapsedRealtime();
                    this.pollTimer.set(accountName, quota, used, step, currentTime);

                    this.quotaCallback.onUpdate(quota, used, step, currentTime);
                    this.quotaCallback = null;
                    return true;
                }
                case 7:
                    this.quotaCallback.onServerFailure();
                    this.quotaCallback = null;
                    return true;
                case 67:
                    this.quotaCallback.onNetworkFailure();
                    this.quotaCallback = null;
                    return true;
            }
        }
        return false;
    }

    /**
     * Id 58 clamps each count and size to at least 0 before onProgress, so a negative value
     * arrives as 0 (imageCount -1 becomes 0) and a missing key reads as 0 from Bundle.getLong. Id
     * 59 calls onFinish and 68 calls onQueryFailed; the callback is cleared after each.
     */
    final boolean handleStorageMessage(int messageId, Bundle data) {

        if (this.storageCallback != null) {
            switch (messageId) {
                case 58:
                    long imageCount =  Math.max(0l,data.getLong("imageCount"));
                    long videoCount =  Math.max(0l,data.getLong("videoCount"));
                    long smsCount =  Math.max(0l, data.getLong("smsCount"));
                    long contactCount =  Math.max(0l, data.getLong("contactCount"));
                    long imageSpace =  Math.max(0l,data.getLong("imageSize"));
                    long videoSpace =  Math.max(0l,data.getLong("videoSize"));
                    long smsSpace =  Math.max(0l,data.getLong("smsSize"));
                    long contactSpace =  Math.max(0l,data.getLong("contactSize"));
                    this.storageCallback.onProgress(imageCount, videoCount, smsCount, contactCount, imageSpace, videoSpace, smsSpace, contactSpace);
                    this.storageCallback = null;
                    return true;
                case 59:
                    this.storageCallback.onFinish();
                    this.storageCallback = null;
                    return true;
                case 68:
                    this.storageCallback.onQueryFailed();
                    this.storageCallback = null;
                    return true;
            }

        }
        return false;
    }

    /**
     * Ids 65, 74 and 75 map to cancelled, completed and failed, and the callback is cleared each
     * time; cancelScan also clears it and sends cancelClear.
     */
    final boolean handleScanMessage(int messageId, Bundle data) {
        if (this.scanCallback != null) {

            switch (messageId) {
                case 65:
                    this.scanCallback.onTaskCancelled();
                    this.scanCallback = null;
                    return true;
                case 74:
                    this.scanCallback.onTaskCompleted();
                    this.scanCallback = null;
                    return true;
                case 75:
                    this.scanCallback.onTaskFailed();
                    this.scanCallback = null;
                    return true;
            }
        }
        return false;
    }

    /**
     * Routes backup replies through the shared tracker. Setup ids 8 and 62 load offsets and sizes.
     * Progress ids 10, 13, 16, 20 and 61 update the tracker and report through onPartFinished
     * while keeping the listener. Ids 9, 22, 24 and 63 end the task by calling the listener once
     * and nulling it, and 8 does the same when nothing needs backing up.
     */
    final boolean handleBackupMessage(int messageId, Bundle data) {

        if (this.backupListener != null) {

            switch (messageId) {
                case 8: {
                    // 是否需要同步备份
                    long imageV = data.getLong("BACKUP_IMAGE_SIZE");
                    // Negative sms, call log and file reports are clamped to 0 with Math.max;
                    // image and video sizes and the two counts are used as given. contactV is only
                    // a flag: 1 when the chosen backup type passes isTypeSelected, otherwise 0.
                    long videoV = data.getLong("BACKUP_VIDEO_SIZE");
                    long smsV = Math.max(data.getLong("reportSms"), 0);
                    long calllogV = Math.max(data.getLong("reportCalllog"), 0);
                    long contactV = BackupUtils.isTypeSelected(context, PreferenceStore.getInstance(context).getBackType()) ? 1 : 0;
                    long fileV = Math.max(data.getLong("reportFile"), 0);
                    long smsItem = data.getLong("smsCount");
                    long calllogItem = data.getLong("calllogCount");
                    Logger.logError("test", "asksms=" + smsItem + " askCallitem=" + calllogItem);
                    // The backup is cancelled only when every report is 0 and the tracker's
                    // sumBases is also 0. For example, sms 0, call log 0, contact flag 0 and file
                    // 0 with sumBases 0 leads to onCancel, while a selected contact type makes the
                    // sum 1 and the task continues.
                    if ((smsV + calllogV + contactV + fileV == 0l)
                            && state.sumBases() == 0l) {
                        backupListener.onCancel();
                        this.state.reset();
                        this.backupListener = null;
                    } else {
                        Logger.logDebug("back up", "--------------------->type:" + this.operationType);
                        Logger.logDebug("back up", "askSmsSize = " + smsV);
                        Logger.logDebug("back up", "askCalllogSize = " + calllogV);
                        Logger.logDebug("back up", "askContactSize = " + contactV);
                        Logger.logDebug("back up", "askFileSize = " + fileV);

                        // progressTotal is taken from sumCompleted before the new start offsets
                        // and continue sizes are applied. The listener then gets the retry count,
                        // the computed progress and the total size.
                        this.state.progressTotal = this.state.sumCompleted();
                        this.state.setStartOffsets(fileV, smsV, calllogV, contactV, calllogItem, smsItem);
                        this.state.setContinueSize(imageV, videoV);
                        this.backupListener.onPartFinished(this.state.getRetryCount(), this.state.computeProgress(), this.state.getTotalSize());
                    }
                    return true;
                }
                case 9: {
                    // 检测云空间是否足够
                    long backSmsV = Math.max(data.getLong("reportSms"), 0);
                    long backCalllogV = Math.max(data.getLong("reportCalllog"), 0);
                    long backContactV = Math.max(data.getLong("reportContact"), 0);
                    long backFileV = Math.max(data.getLong("reportFile"), 0);
                    long all = backSmsV + backCalllogV + backContactV + backFileV;
                    long freeSpace = data.getLong("quota") - data.getLong("used");
                    if (freeSpace < all) {
                        Vector items = state.items;
                        List<FileItem> fileItems = new ArrayList<FileItem>();
                        // Makes one FileItem for each tracker item whose code is 10001, 10002,
                        // 10003 or 10005. These use baseSize, extraSize, sms plus call log, and
                        // the contact report respectively; items with other codes are left out of
                        // the list.
                        for (ResultInfo item : (Vector<ResultInfo>) items) {
                            int key = item.getCode();
                            String message = item.getMessage();
                            switch (key) {
                                case 10001:
                                    fileItems.add(new FileItem(key, message, state.baseSize));
                                    break;
                                case 10002:
                                    fileItems.add(new FileItem(key, message, state.extraSize));
                                    break;
                                case 10003:
                                    fileItems.add(new FileItem(key, message, backSmsV + backCalllogV));
                                    break;
                                case 10005:
                                    fileItems.add(new FileItem(key, message, backContactV));
                                    break;
                            }
                        }
                        backupListener.onItemsAdded(fileItems, freeSpace);

                    } else {
                        // When there is enough space, the reply's title and content go to
                        // onErrorMessage. Both branches then reset the tracker and drop the
                        // listener.
                        backupListener.onErrorMessage(data.getString("title"), data.getString("content"));
                    }
                    this.state.reset();
                    this.backupListener = null;
                    return true;
                }
                case 10:
                    // 上传短信
                    Logger.logDebug("back up", "--------------------->type:" + this.operationType);
                    Logger.logDebug("back up", "SMSUPLOAD_FINISHED");
                    // Each stage id moves the tracker to its next sync step before reporting
                    // progress: 10 calls syncSmsCallLog, 13 calls syncContacts and 16 calls
                    // syncImages, and the listener is kept for the later stages.
                    this.state.syncSmsCallLog();
                    this.backupListener.onPartFinished(this.state.getRetryCount(), this.state.computeProgress(), this.state.getTotalSize());
                    return true;
                case 24:
                    this.backupListener.onCancel();
                    this.state.reset();
                    this.backupListener = null;
                    return true;
                case 13:
                    // 上传通话记录
                    Logger.logDebug("back up", "--------------------->type:" + this.operationType);
                    Logger.logDebug("back up", "CALLLOG_FINISHED");
                    this.state.syncContacts();
                    this.backupListener.onPartFinished(this.state.getRetryCount(), this.state.computeProgress(), this.state.getTotalSize());
                    return true;
                case 16:
                    // 上传联系人
                    Logger.logDebug("back up", "--------------------->type:" + this.operationType);
                    Logger.logDebug("back up", "CONTACT_FINISHED");
                    this.state.syncImages();
                    this.backupListener.onPartFinished(this.state.getRetryCount(), this.state.computeProgress(), this.state.getTotalSize());
                    return true;
                case 11:
                case 12:
                case 14:
                case 15:
                case 17:
                case 18:
                case 19:
                case 21:
                case 57:
                    // 空动作
                    return true;
                case 63: {
                    // The four sizes are read before markFinished and finish(false) run.
                    // onSpeedUpdate then receives them, with smsMark plus contactMark as the
                    // combined item count.
                    long smsCallSize = this.state.getSmsCallSize();
                    long imageSize = this.state.getImageSize();
                    long videoSize = this.state.getVideoSize();
                    long documentSize = this.state.getDocumentSize();
                    this.state.markFinished();
                    this.state.finish(false);
                    this.backupListener.onSpeedUpdate(smsCallSize, imageSize, videoSize, documentSize, this.state.smsMark + this.state.contactMark, this.state.imageMark, this.state.audioMark, this.state.docMark);
                    this.backupListener = null;
                    return true;
                }
                case 22: {
                    // 备份完成
                    long smsSize = this.state.getSmsCallSize();
                    long imageSize = this.state.getImageSize();
                    long videoSize = this.state.getVideoSize();
                    long documentSize = this.state.getDocumentSize();
                    // isComplete chooses the outcome and finish gets the same flag. When complete,
                    // the totals go to onProgress; otherwise markFinished runs and they go to
                    // onSpeedUpdate, the same call that id 63 uses.
                    boolean isSucceed = this.state.isComplete();
                    Logger.logDebug("smsSize=" + this.state.smsCallSize + " type:" + this.operationType);
                    Logger.logDebug("callSize=" + this.state.contactSize);
                    Logger.logDebug("contactSize=" + this.state.imageSize);
                    Logger.logDebug("ImgeSize=" + this.state.videoSize);
                    Logger.logDebug("VideoSize=" + this.state.documentSize);
                    Logger.logDebug("backup isSucceed:" + isSucceed);
                    Logger.logDebug("smsItem=" + this.state.getSmsMark() + " callItem=" + this.state.getContactMark());
                    this.state.finish(isSucceed);
                    if (isSucceed) {
                        this.backupListener.onProgress(smsSize, imageSize, videoSize, documentSize, this.state.getSmsMark() + this.state.getContactMark(), this.state.imageMark, this.state.audioMark, this.state.docMark);
                    } else {
                        this.state.markFinished();
                        this.backupListener.onSpeedUpdate(smsSize, imageSize, videoSize, documentSize, this.state.getSmsMark() + this.state.getContactMark(), this.state.imageMark, this.state.audioMark, this.state.docMark);
                    }

                    this.backupListener = null;
                    return true;
                }
                case 61: {
                    // Adds the progress_changed delta to the tracker and reports the recomputed
                    // progress.
                    long progress = data.getLong("progress_changed");
                    this.state.addProgress(progress);
                    this.backupListener.onPartFinished(this.state.getRetryCount(), this.state.computeProgress(), this.state.getTotalSize());
                    return true;
                }
                case 62: {
                    // Stores the base image, video and contact sizes and sets imageMark from
                    // contactItem; no listener call is made.
                    long imageV = data.getLong("imageSize");
                    long videoV = data.getLong("videoSize");
                    long contactItem = data.getLong("contactItem");
                    long contactV = data.getLong("contactSize");
                    this.state.setBaseSizes(imageV, videoV, contactV);
                    this.state.setImageMark(contactItem);
                    return true;
                }
                case 20: {
                    //文件上传成功
                    int type = data.getInt("UPLOAD_TYPE");
                    // subtractContinue receives the part of the file not covered by UPLOAD_SIZE.
                    // For example, FILE_SIZE 500 with UPLOAD_SIZE 200 passes 300.
                    long currentProgress = data.getLong("UPLOAD_SIZE");
                    long fileActual = data.getLong("FILE_SIZE");
                    this.state.subtractContinue(fileActual - currentProgress);

                    boolean b = data.getBoolean("UPDATE_PROGRESS", false);
                    Logger.logDebug("back up", "--------------------->type:" + this.operationType);
                    Logger.logDebug("back up", "FILE_BACKUP_SUCCEED");
                    Logger.logDebug("back up", "fileSize = " + fileActual);

                    // UPLOAD_TYPE 10001 adds the clamped file size to the video total and
                    // increments audioMark; every other type adds to the document total and
                    // increments docMark.
                    switch (type) {
                        case 10001:
                            this.state.addVideoSize(Math.max(fileActual, 0));
                            this.state.audioMark += 1;
                            break;
                        default:
                            this.state.addDocumentSize(Math.max(fileActual, 0));
                            this.state.docMark +=1;
                            break;
                    }

                    // progressTotal is recomputed from sumCompleted before reporting only when
                    // UPDATE_PROGRESS is true; the flag defaults to false.
                    if (b) {
                        this.state.progressTotal = this.state.sumCompleted();
                    }
                    this.backupListener.onPartFinished(this.state.getRetryCount(), this.state.computeProgress(), this.state.getTotalSize());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the user name from com.jallaren.androidbackup.BackupManager, which is a different
     * class from the cloud2 BackupManager used for requests.
     */
    private void loadAccountName() {
        this.accountName = com.jallaren.androidbackup.BackupManager.getUserName();
    }

    /**
     * Handles restore replies with the same shared tracker. Id 35 sets up offsets, and 41, 61, 44,
     * 46, 48 and 49 update the tracker. Ids 36, 43, 64 and 71 end the task and null
     * restoreListener, and 35 does the same when nothing needs restoring. Unlike the backup stage
     * ids, 44, 46 and 48 make no listener call.
     */
    final boolean handleRestoreMessage(int messageId, Bundle data) {
        if (this.restoreListener != null) {
            switch (messageId) {
                case 36:
                    this.restoreListener.onMessage(data.getString("title"), data.getString("content"));
                    this.state.reset();
                    this.restoreListener = null;
                    return true;
                case 37:
                case 38:
                case 39:
                case 40:
                case 42:
                case 45:
                case 47:
                    //空动作
                    return true;
                case 35: {
                    long smsV = Math.max(data.getLong("reportSms"), 0);
                    long calllogV = Math.max(data.getLong("reportCalllog"), 0);
                    // The contact value is a 0 or 1 flag, based here on the restore type instead
                    // of the backup type.
                    long contactV = BackupUtils.isTypeSelected(context, PreferenceStore.getInstance(context).getRestoreType()) ? 1 : 0;
                    long fileV = Math.max(data.getLong("reportFile"), 0);
                    long askTotal = smsV + calllogV + contactV + fileV;
                    long smsItem1 = data.getLong("smsCount");
                    long calllogItem1 = data.getLong("calllogCount");
                    Logger.logDebug("restore", "--------------------->");
                    Logger.logDebug("restore", "askSmsSize = " + smsV);
                    Logger.logDebug("restore", "askCalllogSize = " + calllogV);
                    Logger.logDebug("restore", "askContactSize = " + contactV);
                    Logger.logDebug("restore", "askFileSize = " + fileV);
                    Logger.logDebug("restore", "askTotal ====== " + askTotal);
                    Logger.logDebug("restore", "smsItem=" + this.state.getSmsMark());
                    Logger.logDebug("restore", "calllogItem=" + this.state.getContactMark());
                    // Unlike backup id 8, the tracker's sumBases is not checked: a zero askTotal
                    // alone ends the restore through onFinish. For example, all reports 0 with the
                    // contact flag 0 gives askTotal 0.
                    if (askTotal == 0) {
                        this.restoreListener.onFinish();
                        this.state.reset();
                        this.restoreListener = null;
                    } else {
                        // RESTORE_IMAGE_SIZE and RESTORE_VIDEO_SIZE become the continue sizes.
                        // Before that, progressTotal and the start offsets are set in the same
                        // order as backup id 8.
                        long imageVideo = data.getLong("RESTORE_IMAGE_SIZE");
                        long videoVideo = data.getLong("RESTORE_VIDEO_SIZE");

                        this.state.progressTotal = this.state.sumCompleted();
                        this.state.setStartOffsets(fileV, smsV, calllogV, contactV, calllogItem1, smsItem1);
                        this.state.setContinueSize(imageVideo, videoVideo);
                        Logger.logError("test", "currentProgress=" + this.state.progressTotal);
                        this.restoreListener.onCount(this.state.getRetryCount(), this.state.computeProgress(), this.state.getTotalSize());

                    }
                    return true;
                }
                case 41: {
                    int fileType = data.getInt("DOWNLOAD_TYPE");
                    long fileProgress = data.getLong("DOWNLOAD_SIZE");
                    long fileSize = data.getLong("FILE_SIZE");
                    String filePath = data.getString("FILE_PATH");
                    Logger.logDebug("restore", "--------------------->");
                    Logger.logDebug("restore", "FILE_RESTORE_SUCCEED");
                    Logger.logDebug("restore", "fileSize = " + fileSize);
                    Logger.logDebug("restore", "filepath=" + filePath);
                    Logger.logDebug("restore", "type=" + fileType);
                    // For example, FILE_SIZE 800 with DOWNLOAD_SIZE 600 passes 200 to
                    // subtractContinue. Unlike backup id 20, the file size added to the totals
                    // below is not clamped to 0.
                    this.state.subtractContinue(fileSize - fileProgress);

                    switch (fileType) {
                        case 10001:
                            this.state.audioMark += 1;
                            this.state.addVideoSize(fileSize);
                            break;
                        default:
                            this.state.docMark += 1;
                            this.state.addDocumentSize(fileSize);
                            break;
                    }
                    this.restoreListener.onCount(this.state.getRetryCount(), this.state.computeProgress(), this.state.getTotalSize());
                    return true;
                }
                case 49:
                    // Code 111 copies imageBase into the tracker's imageSize; any other code is
                    // consumed with no change.
                    if (data.getInt("code") == 111) {
                        this.state.imageSize = this.state.imageBase;
                    }
                    return true;
                case 61: {
                    long currentSize = data.getLong("progress_changed");
                    this.state.addProgress(currentSize);
                    this.restoreListener.onCount(this.state.getRetryCount(), this.state.computeProgress(), this.state.getTotalSize());
                    return true;
                }
                case 43: {
                    long smsCallSize = this.state.getSmsCallSize();
                    // contactSize here comes from the reply's int size, not from the tracker as in
                    // id 64. imageSize and videoSize hold the tracker's video and document sizes.
                    long contactSize = data.getInt("size");
                    long imageSize = this.state.getVideoSize();
                    long videoSize = this.state.getDocumentSize();
                    long smsItem = this.state.getSmsMark();
                    long calllogItem = this.state.getContactMark();
                    long smsAndCalllogSize = calllogItem + smsItem;
                    long contactItem = this.state.imageMark;
                    Logger.logDebug("restore", "--------------------->");
                    Logger.logDebug("restore", "succeedSmsAndCalllogSize = " + smsCallSize);
                    Logger.logDebug("restore", "succeedContactSize = " + contactSize);
                    Logger.logDebug("restore", "succeedImageSize = " + imageSize);
                    Logger.logDebug("restore", "succeedVideoSize = " + videoSize);
                    Logger.logDebug("restore", "smsAndCallItem = " + smsAndCalllogSize);
                    Logger.logDebug("restore", "contactItem = " + contactItem);

                    boolean isSucceed = this.state.isComplete();
                    Logger.logDebug("restore", "已下载的文件大小 = " + this.state.sumCompleted());
                    Logger.logDebug("restore", "需要下载的文件大小 = " + this.state.getTotalSize());
                    // PhoneNumbers.refresh runs before the outcome is checked, so it happens on
                    // both success and failure.
                    PhoneNumbers.refresh(context);
                    if (isSucceed) {
                        // A complete restore with code 111 and a sumCompleted of at most 1 counts
                        // as nothing restored: onFinish and reset are used instead of
                        // onBackupSizes. With sumCompleted 1 and code 111 it takes onFinish; with
                        // 2 it takes onBackupSizes.
                        if (data.getInt("code") == 111 && this.state.sumCompleted() <= 1) {
                            this.restoreListener.onFinish();
                            this.state.reset();
                        } else {
                            this.state.finish(isSucceed);
                            this.restoreListener.onBackupSizes(smsCallSize, contactSize, imageSize, videoSize, smsAndCalllogSize,contactItem,  this.state.audioMark,this.state.docMark);

                        }
                    } else {

                        // The failure path calls finish(false) before markFinished and then sends
                        // the totals to onRestoreSizes.
                        this.state.finish(isSucceed);
                        this.state.markFinished();
                        this.restoreListener.onRestoreSizes(smsCallSize, contactSize, imageSize, videoSize, smsAndCalllogSize,contactItem,  this.state.audioMark,this.state.docMark);
                    }
                    this.restoreListener = null;
                    return true;
                }
                case 64:
                    if (this.restoreListener != null) {
                        // Gathers the same totals as cancelDownloadInView, but also runs
                        // markFinished and finish(false), and then calls onRestoreSizes instead of
                        // onClearSizes.
                        long smsCallSize = this.state.getSmsCallSize();
                        long contactSize = this.state.getImageSize();
                        long imageSize = this.state.getVideoSize();
                        long videoSize = this.state.getDocumentSize();
                        long smsItem = this.state.getSmsMark();
                        long smsAndCalllogSize = this.state.getContactMark() + smsItem;
                        long contactItem = this.state.imageMark;
                        this.state.markFinished();
                        this.state.finish(false);
                        this.restoreListener.onRestoreSizes(smsCallSize, contactSize, imageSize, videoSize, smsAndCalllogSize, contactItem, this.state.audioMark, this.state.docMark);
                        this.restoreListener = null;
                        return true;
                    }
                    break;
                case 71: {
                    // Builds the list for onList from the tracker's items. Code 10001 gets
                    // REPORT_FILE_IMAGE, 10003 gets sms plus call log, 10004 is left out, 10005
                    // gets a fixed 102400, and any other code gets REPORT_FILE_VIDEO. The list is
                    // sent with SDCARDSIZE, then the tracker is reset and stopAll is sent to
                    // BackupManager.
                    long sdcardSize = data.getLong("SDCARDSIZE");
                    long smsV = Math.max(data.getLong("reportSms"), 0);
                    long calllogV = Math.max(data.getLong("reportCalllog"), 0);
                    long reportImage = data.getLong("REPORT_FILE_IMAGE");
                    long reportVideo = data.getLong("REPORT_FILE_VIDEO");
                    Vector items = state.items;
                    List<FileItem> fileItems = new ArrayList<FileItem>();
                    for (ResultInfo item : (Vector<ResultInfo>) items) {
                        int key = item.getCode();
                        String message = item.getMessage();
                        switch (key) {
                            case 10001:
                                fileItems.add(new FileItem(key, message, reportImage));
                                break;
                            case 10003:
                                fileItems.add(new FileItem(key, message, smsV + calllogV));
                                break;
                            case 10004:
                                break;
                            case 10005:
                                // 联系人按固定大小估算
                                fileItems.add(new FileItem(key, message, 102400L));
                                break;
                            default:
                                fileItems.add(new FileItem(key, message, reportVideo));
                                break;
                        }
                    }
                    this.restoreListener.onList(fileItems, sdcardSize);
                    this.state.reset();
                    this.restoreListener = null;
                    BackupManager.getInstance(context).stopAll();
                    return true;
                }
                case 44:
                    //短信恢复成功
                    Logger.logDebug("restore", "--------------------->");
                    Logger.logDebug("restore", "SMS_RESTORE_SUCCEED");
                    // Restore stage ids advance the tracker like backup ids 10, 13 and 16 but make
                    // no listener call; id 48 also sets contactState to COMPLETED before
                    // syncImages.
                    this.state.syncSmsCallLog();
                    return true;
                case 46:
                    //通话记录恢复成功
                    Logger.logDebug("restore", "--------------------->");
                    Logger.logDebug("restore", "CALLLOG_RESTORE_SUCCEED");
                    this.state.syncContacts();
                    return true;
                case 48:
                    //联系人恢复成功
                    Logger.logDebug("restore", "--------------------->");
                    Logger.logDebug("restore", "CONTACT_RESTORE_SUCCEED");
                    this.state.contactState = ItemState.COMPLETED;
                    this.state.syncImages();
                    return true;

            }
        }

        return false;
    }

    /**
     * Sends the tracker's current totals to onSizeUpdate with 0 in the sixth argument, where other
     * calls pass imageMark, then drops the listener. Unlike cancelUploadIfActive, it does not
     * check operationType.
     */
    private void cancelUploadInView2() {
        Logger.logInfo("cancelUploadInView()", "upload = " + this.backupListener);
        if (this.backupListener != null) {
            long smsCallSize = this.state.getSmsCallSize();
            long imageSize = this.state.getImageSize();
            long videoSize = this.state.getVideoSize();
            long documentSize = this.state.getDocumentSize();
            this.backupListener.onSizeUpdate(smsCallSize, imageSize, videoSize, documentSize, this.state.getSmsMark() + this.state.getContactMark(), 0, this.state.audioMark, this.state.docMark);
            this.backupListener = null;
        }
    }

    /**
     * Makes the same report as cancelUploadInView2, but only when operationType is non-zero; with
     * type 0 the listener is kept.
     */
    private void cancelUploadIfActive() {
        if (backupListener != null && operationType != 0) {
            long smsCallSize = this.state.getSmsCallSize();
            long imageSize = this.state.getImageSize();
            long videoSize = this.state.getVideoSize();
            long documentSize = this.state.getDocumentSize();
            this.backupListener.onSizeUpdate(smsCallSize, imageSize, videoSize, documentSize, this.state.getSmsMark() + this.state.getContactMark(), 0, this.state.audioMark, this.state.docMark);
            this.backupListener = null;
        }
    }

    /**
     * Reports the restore totals to onClearSizes using the same argument mapping as id 64, then
     * drops restoreListener; the tracker is not reset here.
     */
    private void cancelDownloadInView() {
        Logger.logInfo("cancelUploadInView()", "download = " + this.restoreListener);
        if (this.restoreListener != null) {
            long smsCallSize = this.state.getSmsCallSize();
            long contactSize = this.state.getImageSize();
            long imageSize = this.state.getVideoSize();
            long videoSize = this.state.getDocumentSize();
            long smsItem = this.state.getSmsMark();
            long calllogItem = this.state.getContactMark();
            long smsAndCalllogSize = calllogItem + smsItem;
            long contactItem = this.state.imageMark;
            this.restoreListener.onClearSizes(smsCallSize, contactSize, imageSize,videoSize, smsAndCalllogSize,contactItem,  this.state.audioMark,this.state.docMark);
            this.restoreListener = null;

        }
    }

    /**
     * Sends cancelRequests only when an auth callback is pending, and clears that callback.
     */
    public void cancelAuth() {
        if (this.authCallback != null) {
            this.authCallback = null;
            BackupManager.getInstance(context).cancelRequests();
        }
    }

    /**
     * Any backup listener with a non-zero operationType first gets its totals and is dropped; then
     * the new listener is stored and the tracker's resend is called.
     */
    public void attachRestoreListener(SizeListener listener) {
        this.cancelUploadIfActive();
        this.restoreListener = listener;
        this.state.resend();
    }

    /**
     * The callback is stored before queryQuota is sent, because handleQuotaMessage consumes a
     * reply only while quotaCallback is non-null.
     */
    public void attachQuotaCallback(SyncCallback callback) {
        loadAccountName();
        this.quotaCallback = callback;
        BackupManager.getInstance(context).queryQuota();
    }

    public void attachStorageCallback(ProgressCallback callback) {
        loadAccountName();
        this.storageCallback = callback;
        BackupManager.getInstance(context).querySpace();
    }

    public void attachResultListener(ReportCallback callback) {
        this.resultListener = callback;
    }

    /**
     * Same sequence as attachRestoreListener, but for the backup listener.
     */
    public void attachBackupListener(UploadListener listener) {
        this.cancelUploadIfActive();
        this.backupListener = listener;
        this.state.resend();

    }

    /**
     * cancelAuth runs first, so an earlier pending auth has its requests cancelled. Then the new
     * callback is stored and sendRequest gets displayName followed by token.
     */
    public void startAuth(String token, String displayName, DialogListener callback) {
        cancelAuth();
        loadAccountName();
        this.authCallback = callback;
        BackupManager.getInstance(context).sendRequest(displayName, token);
    }

    /**
     * operationType is left unchanged here, and state.start receives false where startBackup
     * passes true.
     */
    public void startRestore(String token, Vector items, SizeListener activity) {
        this.cancelUploadIfActive();
        this.restoreListener = activity;
        this.state.start(token, false, items);
    }

    /**
     * cancelUploadIfActive runs with the previous type. The new type is then stored before the
     * listener and before state.start, so later cancel checks see the new type.
     */
    public void startBackup(String token, Vector items, UploadListener callback, int type) {
        this.cancelUploadIfActive();
        this.operationType = type;
        this.backupListener = callback;
        this.state.start(token, true, items);
    }

    /**
     * cancelScan first drops any earlier scan callback and cancels its clear request; then
     * clearData is sent with infos.
     */
    public void startScan(Vector infos, TaskStateListener callback) {
        this.cancelScan();
        loadAccountName();
        this.scanCallback = callback;
        BackupManager.getInstance(context).clearData(infos);
    }

    /**
     * Reattaches only when the tracker reports a download whose getTaskName equals account.
     * account must be non-null because equals is called on it.
     */
    public boolean tryAttachRestore(SizeListener listener, String account) {
        if (this.state.isDownload() && account.equals(this.state.getTaskName())) {
            this.restoreListener = listener;
            return true;
        }

        return false;
    }

    /**
     * Reattaches when the tracker reports an upload and operationType is 0.
     */
    public boolean tryAttachBackup(UploadListener listener, String account) {
        if (this.state.isUpload() && this.operationType == 0) {
            this.backupListener = listener;
            return true;
        }

        return false;
    }

    /**
     * Returns the tracker's isFinished when the task name matches, and false otherwise; account
     * must be non-null.
     */
    public boolean isActiveAccount(String account) {
        return account.equals(this.state.getTaskName()) ? this.state.isFinished() : false;
    }

    /**
     * Only calls clear on pollTimer, the object that quota replies fill.
     */
    public void pollProgress() {
        this.pollTimer.clear();
    }

    public void cancelScan() {
        if (this.scanCallback != null) {
            this.scanCallback = null;
            BackupManager.getInstance(context).cancelClear();
        }
    }

    public boolean hasPendingBackup() {
        return this.state.isUpload();
    }

    /**
     * Listeners receive the current totals before resetState runs, so the values they get are read
     * before the tracker is reset; stopAll is sent last.
     */
    public void cancelAll() {
        this.cancelUploadInView2();
        this.cancelDownloadInView();
        this.resetState();
        BackupManager.getInstance(context).stopAll();
    }

    /**
     * 刷新当前任务的进度
     */
    public void refreshView() {
        // Expects the listener for the active direction to be attached, because it is called here
        // without a null check.
        if (this.state.isDownload()) {
            this.restoreListener.onCount(this.state.getRetryCount(), this.state.computeProgress(), this.state.getTotalSize());
        } else if (this.state.isUpload()) {
            this.backupListener.onPartFinished(this.state.getRetryCount(), this.state.computeProgress(), this.state.getTotalSize());
        }
    }

    /**
     * 通知当前任务的传输状态
     */
    public void notifyTransferStatus() {
        // Sends the tracker totals to onRestoreSizes or onSpeedUpdate, the calls used when a
        // restore or backup does not complete, with smsMark plus contactMark as the combined item
        // count.
        if (this.state.isDownload()) {
            this.restoreListener.onRestoreSizes(this.state.getSmsCallSize(), this.state.getImageSize(), this.state.getVideoSize(),this.state.getDocumentSize(), this.state.getSmsMark()+this.state.getContactMark(),this.state.imageMark,this.state.audioMark,this.state.docMark);
        } else if (this.state.isUpload()) {
            this.backupListener.onSpeedUpdate(this.state.getSmsCallSize(), this.state.getImageSize(), this.state.getVideoSize(),this.state.getDocumentSize(), this.state.getSmsMark()+this.state.getContactMark(),this.state.imageMark,this.state.audioMark,this.state.docMark);
        }
    }

    public void resetState() {
        this.state.reset();
    }

}
