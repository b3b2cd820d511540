/*
 * Key listener for a dialog on PrivacyCloudPersonal. onKey consumes a single keycode and returns
 * false for all others, so those keys reach the dialog's normal key handling.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyDismissListener implements DialogInterface.OnKeyListener {

    final PrivacyCloudPersonal personal;

    MenuKeyDismissListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent) {
        // Consumes the search key (keycode 84) so the dialog ignores it
        return paramInt == 84;
    }
}
