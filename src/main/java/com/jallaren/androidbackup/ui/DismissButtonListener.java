/*
 * Dialog button handler that dismisses the dialog it is attached to, whatever button index
 * arrives; it keeps the SettingsActivity it was built for.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class DismissButtonListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    DismissButtonListener(SettingsActivity paramActivity) {
        this.activity = paramActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
