/*
 * Opens the settings screen described by BackupManager's intent and then closes the action dialog.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;

import com.jallaren.androidbackup.BackupManager;

class OpenSettingsClick implements View.OnClickListener {
    private final PrivacyCloudPersonal personal;

    OpenSettingsClick(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    public void onClick(View view) {
        try {
            this.personal.startActivity(BackupManager.getSettingsIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.personal.actionDialog.dismiss();
    }
}
