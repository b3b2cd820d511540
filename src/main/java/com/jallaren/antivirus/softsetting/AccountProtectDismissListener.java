/*
 * Negative-button handler for the account protection dialog: it refreshes the activity's check
 * states through the parent listener, then dismisses the dialog, leaving protection untouched.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class AccountProtectDismissListener implements DialogInterface.OnClickListener {
    final AccountProtectClickListener parent;

    AccountProtectDismissListener(AccountProtectClickListener accountProtectClickListener) {
        this.parent = accountProtectClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.activity.refreshCheckStates();
        dialog.dismiss();
    }
}
