/*
 * Runs the cloud action chosen when the listener was built once a dialog button is pressed: it
 * prepares the personal screen if needed, dispatches on the action code, then marks the screen as
 * confirmed.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

import com.jallaren.androidbackup.cloud2.CloudOperationHelper;

class PersonalDialogClickListener implements DialogInterface.OnClickListener {

    final PrivacyCloudPersonal personal;
    final int action;

    PersonalDialogClickListener(PrivacyCloudPersonal personal, int action) {
        this.personal = personal;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

      if (!personal.prepared) {
        personal.prepare();
      }

      // Codes 2 and 3 register the screen with the shared helper as backup or restore listener, 1
      // downloads and 0 uploads; any other code dispatches nothing but still sets confirmed.
      if (action == 2) {
        CloudOperationHelper backupHelper = CloudOperationHelper.getInstance(personal);
        backupHelper.attachBackupListener(personal);
      } else if (action == 3) {
        CloudOperationHelper restoreHelper = CloudOperationHelper.getInstance(personal);
        restoreHelper.attachRestoreListener(personal);
      } else if (action == 1) {
        personal.startDownload();
      } else if (action == 0) {
        personal.startUpload();
      }

      personal.confirmed = true;
    }
}
