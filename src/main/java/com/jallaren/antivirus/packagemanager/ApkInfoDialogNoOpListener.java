/*
 * Dialog button listener whose onClick body is empty. Attaching it gives a button that changes no
 * activity state.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class ApkInfoDialogNoOpListener implements DialogInterface.OnClickListener {
    final ApkInfoActivity activity;

    ApkInfoDialogNoOpListener(ApkInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}
