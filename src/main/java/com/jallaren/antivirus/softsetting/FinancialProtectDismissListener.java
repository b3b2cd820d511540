/*
 * Negative-button handler for the financial protection dialog: it refreshes the activity's check
 * states through the parent listener, then dismisses the dialog, leaving protection untouched.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class FinancialProtectDismissListener implements DialogInterface.OnClickListener {
    final FinancialProtectClickListener parent;

    FinancialProtectDismissListener(FinancialProtectClickListener financialProtectClickListener) {
        this.parent = financialProtectClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.activity.refreshCheckStates();
        dialog.dismiss();
    }
}
