/*
 * Empty dialog click handler for PrivacyCloudPersonal: a press reaches onClick, which returns at
 * once and changes no state.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class PersonalDialogSkipListener implements DialogInterface.OnClickListener {

    final PrivacyCloudPersonal personal;

    PersonalDialogSkipListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
