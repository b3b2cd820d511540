/*
 * Confirm callback that triggers PrivacyCloudPersonal.runSync and ignores both the flag and the
 * selected-items array passed to onResult.
 */
package com.jallaren.androidbackup.ui;

import com.jallaren.androidbackup.view.ConfirmCallback;

class PersonalSelectionSyncListener implements ConfirmCallback {

    final PrivacyCloudPersonal personal;

    PersonalSelectionSyncListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onResult(boolean flag, boolean[] selectedItems) {
        this.personal.runSync();
    }
}
