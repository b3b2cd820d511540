/*
 * Handles the server reply to one upload request of a BackupUploader session. Code "0" hands the
 * reply and the stored token to onProtocolResult. Any other outcome removes the request from the
 * session's SMS, contact and file task lists and reports a BackupManager code.
 */
package com.jallaren.androidbackup.cloud2;

import android.os.Bundle;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.cloud.BackupProtocol;
import com.jallaren.androidbackup.cloud.ListenerGroup;
import com.jallaren.androidbackup.cloud.RequestListener;
import com.jallaren.androidbackup.http.TransferResult;

class UploadSyncCallback extends RequestListener {
    final BackupUploader session;

    final String account;

    final String token;
    
    UploadSyncCallback(BackupUploader session,String account, String token) {
        this.session=session;
        this.account = account;
        this.token=token;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(ListenerGroup protocol, Bundle data,
            TransferResult res) {
        Logger.logDebug("uploadSynchronizedAsk callback backupType:"+session.backupType);
        // The cast requires every protocol given to this callback to be a BackupProtocol.
        BackupProtocol uploadSync = (BackupProtocol) protocol;
        data.putString("ACCOUNT", account);

        if (res == TransferResult.SUCCESS) {
            String code = String.valueOf(data.get("code"));
            if ("0".equals(code)) {
                session.onProtocolResult(uploadSync, data, token);
            } else if ("999".equals(code)) {
                // Removed from all three lists, since the request may belong to any of them.
                session.smsTasks.remove(uploadSync);
                session.contactTasks.remove(uploadSync);
                session.fileTasks.remove(uploadSync);

                session.controller.notifyResult(data,
                        50);
            } else {
                session.smsTasks.remove(uploadSync);
                session.contactTasks.remove(uploadSync);
                session.fileTasks.remove(uploadSync);

                session.finishBackup();
                session.controller.notifyResult(data,
                        9);
            }
        } else {
            session.smsTasks.remove(uploadSync);
            session.contactTasks.remove(uploadSync);
            session.fileTasks.remove(uploadSync);

            session.finishBackup();
            session.controller.notifyResult(data,
                    63);
        }
    }

}
