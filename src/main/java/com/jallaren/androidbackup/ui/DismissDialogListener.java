/*
 * Closes the dialog that delivered the click and ignores the button index, so any button wired to
 * it simply hides that dialog.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    DismissDialogListener(SettingsActivity paramActivity) {
        this.activity = paramActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
