/*
 * Holds storage, transfer and timing figures captured when the dialog was built, and on a button
 * click passes them unchanged to PrivacyCloudPersonal.startSyncFlow with three flags.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class PrivacyCloudDialogListener implements DialogInterface.OnClickListener {
    final PrivacyCloudPersonal owner;
    final long localUsed;
    final long localTotal;
    final long cloudUsed;
    final long cloudTotal;
    final long backupSize;
    final long restoreSize;
    final long transferSpeed;
    final long remainingTime;

    PrivacyCloudDialogListener(PrivacyCloudPersonal owner, long localUsed, long localTotal, long cloudUsed, long cloudTotal, long backupSize,
            long restoreSize, long transferSpeed, long remainingTime) {
        this.owner = owner;
        this.localUsed = localUsed;
        this.localTotal = localTotal;
        this.cloudUsed = cloudUsed;
        this.cloudTotal = cloudTotal;
        this.backupSize = backupSize;
        this.restoreSize = restoreSize;
        this.transferSpeed = transferSpeed;
        this.remainingTime = remainingTime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The clicked button index is not read, so every button starts the same flow. The first
        // flag is fixed false and the third fixed true; the second is true only when the owner's
        // mode is 0 at click time, not when the listener was built.
        PrivacyCloudPersonal.startSyncFlow(owner, localUsed, localTotal, cloudUsed, cloudTotal, backupSize, restoreSize, transferSpeed,
                remainingTime, false, owner.mode == 0, true);
    }
}
