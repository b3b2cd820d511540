/*
 * Dialog button listener whose click does nothing, so pressing the button has no effect beyond the
 * dialog's own handling.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class ApkInfoDialogIgnoreListener implements DialogInterface.OnClickListener {
    final ApkInfoActivity activity;

    ApkInfoDialogIgnoreListener(ApkInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}
