/*
 * Dialog button handler for PrivacyCloudPersonal with an empty click body, so pressing the button
 * triggers no work in the activity.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class PersonalDialogCancelListener implements DialogInterface.OnClickListener {

    final PrivacyCloudPersonal personal;

    PersonalDialogCancelListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
