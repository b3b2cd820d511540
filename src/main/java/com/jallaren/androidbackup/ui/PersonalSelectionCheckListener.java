/*
 * Confirm callback for backups. It counts the true entries of the returned array into
 * PrivacyCloudPersonal, applies the array as the backup selection, and then either warns that
 * nothing was chosen or starts the backup.
 */
package com.jallaren.androidbackup.ui;

import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.view.ConfirmCallback;

class PersonalSelectionCheckListener implements ConfirmCallback {

    final PrivacyCloudPersonal personal;

    PersonalSelectionCheckListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onResult(boolean flag, boolean[] selectedItems) {
        int i = 0;

        // The loop adds each true entry to the shared selectedCount and leaves through the break
        // once j passes the last index; for {true,false,true} the count grows by 2.
        for (int j = 0; ; j++) {
            if (j >= selectedItems.length) {
                // selectedCount is reset to zero right after it is read, so the next callback
                // counts afresh; anySelected keeps the outcome for the checks below.
                this.personal.anySelected = (this.personal.selectedCount > 0);
                this.personal.selectedCount = 0;
                this.personal.applyBackupSelection(selectedItems);
                if (!this.personal.anySelected) {
                    String titleText = this.personal.getString(StringResources.backupNoneSelectedTitle);
                    String bodyText = this.personal.getString(StringResources.backupNoneSelectedText);
                    this.personal.showWarning(titleText, bodyText);
                } else {
                    this.personal.startBackup();
                }
                break;
            }
            if (selectedItems[j] != false) {
                i = 1 + this.personal.selectedCount;
                this.personal.selectedCount = i;
            }
        }
    }
}
