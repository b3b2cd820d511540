/*
 * Dialog button handler that writes a debug log line and launches a command intent from
 * BackupManager, picking command 3 or command 4 from a flag fixed when the listener is built.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.Logger;

class StorageUpgradeDialogListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;
    /**
     * True takes the storage-space branch with command 3; false takes the other branch with
     * command 4, and each branch logs its own debug text.
     */
    final boolean storageFlag;

    StorageUpgradeDialogListener(SettingsActivity paramActivity, boolean paramBoolean) {
        this.activity = paramActivity;
        this.storageFlag = paramBoolean;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (this.storageFlag) {
            Logger.logDebug("up member id: storge space");
            Intent localIntent2 = BackupManager.getCommandIntent(3);
            this.activity.startActivity(localIntent2);
        } else {
            Logger.logDebug("up member id: wifi member item");
            Intent localIntent1 = BackupManager.getCommandIntent(4);
            this.activity.startActivity(localIntent1);
        }

    }
}
