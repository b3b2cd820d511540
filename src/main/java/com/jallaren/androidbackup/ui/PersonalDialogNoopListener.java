/*
 * No-op dialog button handler bound to PrivacyCloudPersonal; onClick returns at once without
 * touching the dialog or the activity.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class PersonalDialogNoopListener implements DialogInterface.OnClickListener {

    final PrivacyCloudPersonal personal;

    PersonalDialogNoopListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
