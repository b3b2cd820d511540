/*
 * Positive-button handler for the account protection dialog; it calls toggleAccountProtection on
 * the parent's activity, and that dialog is only shown while accountProtectionEnabled is true.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class AccountProtectEnableListener implements DialogInterface.OnClickListener {
    final AccountProtectClickListener parent;

    AccountProtectEnableListener(AccountProtectClickListener accountProtectClickListener) {
        this.parent = accountProtectClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.activity.toggleAccountProtection();
    }
}
