/*
 * Holds a PrivacyCloudPersonal reference but does nothing on click; the dialog and button index
 * passed in are ignored.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class PersonalDialogDismissListener implements DialogInterface.OnClickListener {

    final PrivacyCloudPersonal personal;

    PersonalDialogDismissListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
