/*
 * Dialog button handler that shows an indeterminate, cancelable progress dialog held by
 * SettingsActivity, resets the session state and the stored DICM path, and then asks BackupManager
 * to fetch the photo path, with the activity as both context and callback.
 */
package com.jallaren.androidbackup.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.StringResources;

class StartRestoreDialogListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    StartRestoreDialogListener(SettingsActivity paramActivity) {
        this.activity = paramActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.activity.syncProgressDialog = new ProgressDialog(this.activity.context);
        // Style 0 is ProgressDialog's spinner style, which suits the indeterminate setting below.
        this.activity.syncProgressDialog.setProgressStyle(0);
        this.activity.syncProgressDialog.setMessage(this.activity.getString(StringResources.autoBackupProgressMessage));
        this.activity.syncProgressDialog.setCancelable(true);
        this.activity.syncProgressDialog.setIndeterminate(true);
        this.activity.syncProgressDialog.show();
        this.activity.sessionState = 0;
        // The stored path is emptied before the fetch begins, so the fetch starts from a blank
        // value.
        PreferenceStore.getInstance(this.activity).setDicmPath("");
        BackupManager.fetchPhotoPath(this.activity, this.activity);
    }
}
