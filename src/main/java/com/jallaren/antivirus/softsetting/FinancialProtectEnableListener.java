/*
 * OK-button handler for the financial protection dialog; it calls toggleFinancialProtection on the
 * parent's activity, and that dialog is only shown while financialProtectionEnabled is true.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class FinancialProtectEnableListener implements DialogInterface.OnClickListener {
    final FinancialProtectClickListener parent;

    FinancialProtectEnableListener(FinancialProtectClickListener financialProtectClickListener) {
        this.parent = financialProtectClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.activity.toggleFinancialProtection();
    }
}
