/*
 * Continues a user-requested remote backup after the refresh result arrives. On success it uploads
 * the default item set, or getContactItems' set when the provider reports remote backup disabled,
 * and reports through a RemoteUploadListener. On failure it records a failed "remotebackup" log
 * entry, ends the remote run and sends the progress listener an onSpeedUpdate with all zeros.
 */
package com.jallaren.androidbackup;

import com.jallaren.androidbackup.cloud2.BackupUtils;

import java.util.Vector;

class RemoteBackupCallback implements BackupCallback {
    final BackupService service;

    RemoteBackupCallback(BackupService service) {
        this.service = service;
    }
    @Override
    public void onResult(boolean updated) {
        if (updated) {
            Vector items = BackupUtils.getDefaultItems();
            if (!BackupManager.isRemoteEnabled()) {
                items = BackupUtils.getContactItems();
            }
            com.jallaren.androidbackup.cloud2.BackupManager.getInstance(
                service).remoteBackup2(
                service,BackupManager.getUserName(), items, new RemoteUploadListener(service));
        } else {
            BackupDatabase bkdb = BackupDatabase.getInstance(service);
            bkdb.insertLog(BackupManager.getUserName(),
                    "remotebackup",
                    System.currentTimeMillis(),
                    "fail",
                    "0",
                    "0",
                    "0",
                    "0",
                    0,
                    0,
                    0,
                    0,
                    null,
                    1);

            service.finishRemoteBackup();

            // The static progress listener may be unset, hence the check.
            if (BackupService.progressListener != null) {
                BackupService.progressListener.onSpeedUpdate(0,0,0,0,0,0,0,0);
            }
        }
    }

}
