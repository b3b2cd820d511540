/*
 * Continues an automatic backup once BackupManager.notifyUpdateResult delivers the refresh result.
 * On success it starts the cloud auto-backup of the user's selected types, and its
 * AutoUploadListener ends the run. On failure it records a failed "autobackup" log entry, clears
 * the service's auto-running flag and lets the service stop if nothing else is running.
 */
package com.jallaren.androidbackup;

import com.jallaren.androidbackup.cloud2.BackupUtils;

class AutoLoginCallback implements BackupCallback {
    final BackupService service;
    AutoLoginCallback(BackupService service) {
        this.service = service;
    }
    @Override
    public void onResult(boolean updated) {
        if (updated) {
                java.util.Vector types=BackupUtils.getCloudSelectedTypes(service);
                com.jallaren.androidbackup.cloud2.BackupManager.getInstance(service).autoBackup2(
                        service,
                        BackupManager.getUserName(),
                        types,
                        new AutoUploadListener(service));
        } else {
            BackupDatabase bkdb = BackupDatabase.getInstance(service);
            bkdb.insertLog(
                    BackupManager.getUserName(),
                    "autobackup",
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

            // Cleared before stopIfIdle, because that method only stops the service when both
            // running flags are false.
            service.autoRunning = false;
            service.stopIfIdle();
        }
    }
}
