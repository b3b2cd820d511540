/*
 * Handles a click on the account protection control of NetProtectActivity. While
 * accountProtectionEnabled is true, it builds a confirmation dialog whose positive, negative and
 * cancel outcomes go to three companion listeners, each given this object so they can reach the
 * activity. While it is false, it calls toggleAccountProtection at once with no dialog.
 */
package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.view.View;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class AccountProtectClickListener implements View.OnClickListener {
    final NetProtectActivity activity;

    AccountProtectClickListener(NetProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.accountProtectionEnabled) {
            final AlertDialog.Builder builder = DialogUtil
                    .createBuilder(activity);
            builder.setTitle(R.string.worm_tip);
            builder.setMessage(R.string.setting_account_protection_tip);
            builder.setPositiveButton(R.string.label_disable,
                    new AccountProtectEnableListener(this));
            builder.setNegativeButton(R.string.label_cancel,
                    new AccountProtectDismissListener(this));
            builder.setOnCancelListener(new AccountProtectCancelListener(this));
            builder.create().show();
        } else {
            this.activity.toggleAccountProtection();
        }
    }
}
