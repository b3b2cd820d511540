/*
 * Dialog button handler that shows a titled message on PrivacyCloudPersonal and then asks it to
 * refresh its state.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

import com.jallaren.androidbackup.StringResources;

class PersonalEnableDialogListener implements DialogInterface.OnClickListener {

    final PrivacyCloudPersonal personal;

    PersonalEnableDialogListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int resId = StringResources.personalMessageTitle;
        // The title is passed as a resource id and the body as an already resolved string;
        // showMessage is called before refreshState.
        String message = this.personal.getString(StringResources.personalMessageText);
        boolean flag = true;
        this.personal.showMessage(resId, message, flag);
        this.personal.refreshState();
    }
}
