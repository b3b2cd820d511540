/*
 * Handles cancellation of the dialog built by FinancialProtectClickListener by calling
 * refreshCheckStates on that listener's NetProtectActivity, with no other change.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class FinancialProtectCancelListener implements DialogInterface.OnCancelListener {
    final FinancialProtectClickListener parent;

    FinancialProtectCancelListener(FinancialProtectClickListener financialProtectClickListener) {
        this.parent = financialProtectClickListener;
    }

    @Override
    public void onCancel(DialogInterface di) {
        this.parent.activity.refreshCheckStates();
    }
}
