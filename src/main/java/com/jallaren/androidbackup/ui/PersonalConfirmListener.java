/*
 * Dialog button handler that passes the click to PrivacyCloudPersonal.confirmChoice and does not
 * read the dialog or the button index.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class PersonalConfirmListener implements DialogInterface.OnClickListener {

    final PrivacyCloudPersonal personal;

    PersonalConfirmListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.personal.confirmChoice();
    }
}
