package com.jallaren.androidbackup.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.StringResources;

/**
 * Handles a tap on the storage entry in settings. Without a user token it shows a login toast.
 * Otherwise it opens the storage capacity screen when remote is enabled, or asks for confirmation
 * when it is not.
 */
class SettingsStorageClick implements View.OnClickListener {
    private final SettingsActivity activity;

    SettingsStorageClick(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // TextUtils.isEmpty treats both a null and an empty token as missing, so either case shows
        // the toast and stops there.
        if (TextUtils.isEmpty(BackupManager.getUserToken())) {
            Toast.makeText(this.activity, StringResources.loginRequired, Toast.LENGTH_SHORT).show();
        } else {
            if (BackupManager.isRemoteEnabled()) {
                Intent intent = new Intent(this.activity.context, StorageCapacityDetailActivity.class);
                this.activity.startActivity(intent);
            } else {
                // The true argument marks this confirmation as coming from the storage entry;
                // SettingsToggleSecondClick passes false.
                SettingsActivity.showConfirmDialog(this.activity, true);
            }
        }
    }
}
