/*
 * Dialog button handler with an empty click body; it does no work of its own and only holds its
 * SettingsActivity.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    EmptyDialogListener(SettingsActivity paramActivity) {
        this.activity = paramActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
