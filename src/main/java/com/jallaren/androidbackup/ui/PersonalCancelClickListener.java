/*
 * Dialog button listener bound to the personal screen whose handler does nothing, so a press has
 * only the dialog's own effect.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class PersonalCancelClickListener implements DialogInterface.OnClickListener {

    final PrivacyCloudPersonal personal;

    PersonalCancelClickListener(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
