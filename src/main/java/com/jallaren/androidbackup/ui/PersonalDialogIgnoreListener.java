/*
 * Dialog click handler with an empty body; it keeps the PrivacyCloudPersonal it was created for
 * and never calls into it.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class PersonalDialogIgnoreListener implements DialogInterface.OnClickListener {

    final PrivacyCloudPersonal personal;

    PersonalDialogIgnoreListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
