/*
 * Handles a click on the financial protection control of NetProtectActivity. While
 * financialProtectionEnabled is true, it shows a confirmation dialog whose OK, cancel-button and
 * cancel outcomes go to three companion listeners that reach the activity through this object.
 * While it is false, it calls toggleFinancialProtection at once with no dialog.
 */
package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.view.View;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class FinancialProtectClickListener implements View.OnClickListener {
    final NetProtectActivity activity;

    FinancialProtectClickListener(NetProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.financialProtectionEnabled) {
            final AlertDialog.Builder builder = DialogUtil
                    .createBuilder(activity);
            builder.setTitle(R.string.worm_tip);
            builder.setMessage(R.string.setting_financial_security_protection_tip);
            builder.setPositiveButton(R.string.label_ok,
                    new FinancialProtectEnableListener(this));
            builder.setNegativeButton(R.string.label_cancel,
                    new FinancialProtectDismissListener(this));
            builder.setOnCancelListener(new FinancialProtectCancelListener(this));
            builder.create().show();
        } else {
            this.activity.toggleFinancialProtection();
        }
    }
}
