/*
 * Shared entry point for login, backup, restore, clear-data and space queries, each delegated to a
 * helper object built with this manager as its owner. The helpers report back through
 * notifyResult, which turns a response code into a Message for the handler given to setHandler.
 * For codes 50, 63, 22 and 9, notifyResult also ends an access-token backup through the listener.
 * beginBackup and startRestore can replace the backup session and the restore task. autoBackup2
 * and remoteBackup2 check both before handing work to CloudOperationHelper.
 */
package com.jallaren.androidbackup.cloud2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jallaren.androidbackup.BackupDatabase;
import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.cloud.CloudRequest;
import com.jallaren.androidbackup.cloud.RequestHelper;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Backup,Restore,autoBackup manager
 *
 */
public class BackupManager {
    private Handler handler;   // response handler

    public final int lowerBound;

    public final int upperBound;

    private Context context;

    private LoginManager requestQueue;	// login request

    private ClearDataTask clearDataTask;	// clear data

    private BackupUploader session;   // backup session

    private SpaceQueryRequest quotaQuery;

    private RestoreManager restoreTask;   // restore

    private QuerySpaceTask querySpaceTask;   // query cloud space

    private BackupListener listener;

    /**
     * Builds every helper here; only session and restoreTask are replaced later.
     */
    private BackupManager(Context context) {
        lowerBound = 0;
        upperBound = 5;
        this.context = context;
        requestQueue = new LoginManager(this, this.context);
        clearDataTask = new ClearDataTask(this, this.context);
        session = new BackupUploader(this, context);
        quotaQuery = new SpaceQueryRequest(this, this.context);
        restoreTask = new RestoreManager(this, this.context);
        querySpaceTask = new QuerySpaceTask(this, this.context);
    }

    private static BackupManager instance=null;

    /**
     * Lazily creates the single instance; the context from the first call is kept and later
     * contexts are ignored.
     */
    public static BackupManager getInstance(Context context) {
        if (instance==null) {
            instance=new BackupManager(context);
        }
        return instance;
    }

    private long startTime;
    private long progress;

    /**
     * resets the progress and stores the given value
     */
    public void setStartTime(long start) {
        // BackupThread calls this with the summed image and video size of a backup.
        progress = 0;
        startTime = start;
    }

    

    /**
     * response server message
     */
    public void notifyResult(Bundle extraDatas, int responseType) {
        Message message = new Message();
        message.what = responseType;
        // Only four codes touch the listener, and only while the session is flagged for
        // access-token use. The flag is cleared before the call, so a second result for the same
        // run reaches no listener.
        switch (responseType) {
        case 50:
        case 63:
            if (listener != null && session.getUseAccessToken()) {
                Logger.logInfo("m_backupRestoreFinished.stop()");
                session.setUseAccessToken(false);
                listener.onFailure();
            }
            break;
        case 22:
            if (listener != null && session.getUseAccessToken()) {
                // 22 records the auto-backup outcome in the database, then falls through to 9, so
                // the run still ends with onSuccess even when the transfer was incomplete.
                if(session.isTransferComplete()) {
                    Logger.logInfo("autoBackup succeed");
                    logBackupEvent("success", "");
                }else {
                    Logger.logInfo("autoBackup failed");
                    logBackupEvent("fail", "");
                }
            }
            // the auto backup result also finishes the task
        case 9:
            if (listener != null && session.getUseAccessToken()) {
                Logger.logInfo("m_backupRestoreFinished.run()");
                session.setUseAccessToken(false);
                listener.onSuccess();
            }
            break;
        }
        // The message is built for every code but is dropped when no handler has been set.
        if (null != extraDatas) {
            message.setData(extraDatas);
        }
        if (null != handler) {
            handler.sendMessage(message);
        }

    }
    
    private void logBackupEvent(String type, String detail) {
        String userName=com.jallaren.androidbackup.BackupManager.getUserName();
        // Nothing is written when the user name is null or empty.
        if (!TextUtils.isEmpty(userName)) {
            BackupDatabase database=BackupDatabase.getInstance(context);
            database.insertLog(userName, "autobackup", System.currentTimeMillis(), 
                    type, "0", "0", "0", "0", 0, 0, 0, 0, detail, 0);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    

    public void sendRequest(String uid, String uid_password) {
        requestQueue.login(uid, uid_password);
    }

    // cancel the running upload and start uploading the given items
    public void startBackup(Vector items) {
        // Cancels and then reuses the same session, unlike beginBackup, which builds a new one.
        session.cancelBackup();
        session.startUpload(items);
    }
    
    public void beginBackup(Vector items, int type) {
        Logger.logDebug("begin backup type...." + session.getBackupType());
        session.cancelBackup();

        // A fresh uploader carries no state from the cancelled run.
        session = new BackupUploader(this, context);

        // A running restore is cancelled as well before the backup starts.
        restoreTask.cancel();
        
        session.startBackup(items, type);
    }

    

    public void querySpace() {
        querySpaceTask.querySpace();
    }

    

    /**
     * Asks the server for the account's quota; the reply reaches the quota callback.
     */
    public void queryQuota() {
        quotaQuery.querySpace();
    }

    public void autoBackup2(Context context, String uid, Vector items,
            UploadListener responseListener) {
        // Refuses while a restore is pending or any backup is running. Example: a running remote
        // backup (type 2) gets a zero speed update, while a running auto backup (type 1) returns
        // silently because that same job is already under way.
        if (restoreTask.hasPendingTasks()) {
            Logger.logDebug("autoBackup() restore is processing... return");
            responseListener.onSpeedUpdate(0, 0, 0, 0, 0, 0, 0, 0);
            return;
        } else {
            if (session.isBusy()) {
                if(session.getBackupType() == 1) {
                    Logger.logDebug("auto backup is doing, return");
                    return;
                }
                Logger.logDebug("autoBackup() backup is processing...."
                                + session.getBackupType() + "  return");
                responseListener.onSpeedUpdate(0, 0, 0, 0, 0, 0, 0, 0);
                return;
            }
        }
        
        // Type 1 marks the run as an auto backup, matching the check above.
        CloudOperationHelper.getInstance(context).startBackup(uid, items,responseListener, 1);
    }
    

    public void remoteBackup2(Context context, String uid, Vector items,
            UploadListener responseListener) {
        if (restoreTask.hasPendingTasks()) {
            Logger.logDebug("remoteBackup() restore is processing... return");
            responseListener.onSpeedUpdate(0, 0, 0, 0, 0, 0, 0, 0);
            return;
        } else {
            // Only a busy session of type 0 or 2 stops here. A busy auto backup (type 1) falls
            // through, and a remote backup is started anyway.
            if (session.isBusy()) {
                if(session.getBackupType() == 0) {
                    Logger.logDebug("remoteBackup() backup or restore is processing...."
                        + session.getBackupType() + "  return");
                    responseListener.onSpeedUpdate(0, 0, 0, 0, 0, 0, 0, 0);
                    return;
                } else if(session.getBackupType() == 2) {
                    Logger.logDebug("remote backup is doing, return");
                    return;
                }
            }
        }
        Logger.logDebug("remoteBackup() begin...");

        // Type 2 marks a remote backup, matching the check above.
        CloudOperationHelper.getInstance(context).startBackup(uid, items,
                responseListener, 2);

    }

    public void restore(Vector items) {
        // Cancels and then reuses the same restore task, unlike startRestore.
        restoreTask.cancel();
        restoreTask.restoreSelected(items);
    }

    public void startRestore(Vector items) {
        // Stops any backup and replaces the restore task, so the new one starts with no state from
        // the cancelled run.
        session.cancelBackup();
        restoreTask.cancel();
        restoreTask = new RestoreManager(this, context);
        restoreTask.startTask(items);
    }

    public void stopAll() {
        session.cancelBackup();
        restoreTask.cancel();
        // Besides the two cancels, also asks FileOperation to clear its downloads.
        FileOperation.getInstance(context).clearAllDownloads();
    }

    // preprocess items and call clear data to server
    public void clearData(Vector items) {
        clearDataTask.startClear(items);
    }

    // cancel all login requests
    public void cancelRequests() {
        // Cancels each request in the login list; the list itself is not cleared here.
        ArrayList records = requestQueue.getLoginRequests();
        for (int i = 0; i < records.size(); i++) {
            RequestHelper.cancelRequest((CloudRequest) records
                    .get(i));
        }
    }

    // cancel clear data tasks
    public void cancelClear() {
        // Cancels the clear-data requests still waiting for a reply.
        clearDataTask.cancelPending();
    }
    
    public BackupListener getListener() {
        return listener;
    }

}
