/*
 * Handles cancellation of the dialog built by AccountProtectClickListener by reaching through that
 * listener to its NetProtectActivity and calling refreshCheckStates, with no other change.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class AccountProtectCancelListener implements DialogInterface.OnCancelListener {
    final AccountProtectClickListener parent;

    AccountProtectCancelListener(AccountProtectClickListener accountProtectClickListener) {
        this.parent = accountProtectClickListener;
    }

    @Override
    public void onCancel(DialogInterface di) {
        this.parent.activity.refreshCheckStates();
    }
}
