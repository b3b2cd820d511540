/*
 * Dialog button handler that starts PrivacyCloudPersonal's sync check through startSyncCheck on
 * any button press, ignoring the dialog and the index.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class PersonalRefreshListener implements DialogInterface.OnClickListener {

    final PrivacyCloudPersonal personal;

    PersonalRefreshListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.personal.startSyncCheck();
    }
}
