/*
 * Confirm callback for restores. It counts the checked entries into PrivacyCloudPersonal, may
 * confirm a sync, applies the array as the restore selection, and then either warns that nothing
 * was chosen or starts the restore.
 */
package com.jallaren.androidbackup.ui;

import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.view.ConfirmCallback;

class PersonalSelectionCountListener implements ConfirmCallback {

    final PrivacyCloudPersonal personal;

    PersonalSelectionCountListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onResult(boolean flag, boolean[] selectedItems) {
        int i = 0;

        for (int j = 0; ; j++) {
            if (j >= selectedItems.length) {
                // For {false,true} the count rises by one, anySelected becomes true, and
                // selectedCount goes back to 0 for the next call.
                this.personal.anySelected = (this.personal.selectedCount > 0);
                this.personal.selectedCount = 0;
                // confirmSync runs only when the callback's flag is true and at least one item was
                // checked, and it runs before the selection is applied.
                if ((flag) && (this.personal.anySelected)) {
                    this.personal.confirmSync();
                }

                this.personal.applyRestoreSelection(selectedItems);
                if (!this.personal.anySelected) {
                    String titleText = this.personal.getString(StringResources.restoreNoneSelectedTitle);
                    String bodyText = this.personal.getString(StringResources.restoreNoneSelectedText);
                    this.personal.showWarning(titleText, bodyText);
                } else {
                    this.personal.startRestore();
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
