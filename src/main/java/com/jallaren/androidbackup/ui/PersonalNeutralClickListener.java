/*
 * Dialog button listener bound to the personal screen whose handler does nothing, so a press has
 * only the dialog's own effect.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class PersonalNeutralClickListener implements DialogInterface.OnClickListener {

    final PrivacyCloudPersonal personal;

    PersonalNeutralClickListener(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
