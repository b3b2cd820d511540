/*
 * Confirm callback that calls PrivacyCloudPersonal.openSelected whatever flag and selection array
 * it receives.
 */
package com.jallaren.androidbackup.ui;

import com.jallaren.androidbackup.view.ConfirmCallback;

class PersonalSelectionOpenListener implements ConfirmCallback {

    final PrivacyCloudPersonal personal;

    PersonalSelectionOpenListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onResult(boolean flag, boolean[] selectedItems) {
        this.personal.openSelected();
    }
}
