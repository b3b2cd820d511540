/*
 * Click handler that opens SettingsActivity's delete dialog only when BackupManager holds a user
 * token. A token that TextUtils.isEmpty treats as empty, whether null or zero length, gives a
 * short toast instead.
 */
package com.jallaren.androidbackup.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.StringResources;

class ValidateAccountListener implements View.OnClickListener {

    final SettingsActivity activity;

    ValidateAccountListener(SettingsActivity paramActivity) {
        this.activity = paramActivity;
    }

    @Override
    public void onClick(View paramView) {
        if (TextUtils.isEmpty(BackupManager.getUserToken())) {
            Toast.makeText(this.activity, StringResources.missingTokenToast, Toast.LENGTH_SHORT).show();
        } else {
            this.activity.showDeleteDialog();
        }

    }
}
