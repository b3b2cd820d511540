/*
 * Dialog button handler that saves the selection unless skipPrompt is set, then starts a restore
 * or a backup depending on PrivacyCloudPersonal's mode.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class PersonalSaveDialogListener implements DialogInterface.OnClickListener {

    final PrivacyCloudPersonal personal;

    PersonalSaveDialogListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!this.personal.skipPrompt) {
            this.personal.saveSelection();
        }
        // Mode 1 restores and mode 0 backs up; any other mode value at most saves the selection
        // and starts neither.
        if (this.personal.mode == 1)
            this.personal.restoreSelected();
        else if (this.personal.mode == 0)
            this.personal.backupSelected();
    }
}
