/*
 * Handles the payment protection switch. While the activity reports it as enabled, a confirmation
 * dialog is shown: its close button calls toggle through PaymentToggleConfirmListener and its
 * cancel button only dismisses. While it is disabled, toggle is called at once.
 */
package com.jallaren.antivirus.protection;

import android.app.AlertDialog;
import android.view.View;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class PaymentToggleClickListener implements View.OnClickListener {

	final PaymentProtectionActivity activity;

	PaymentToggleClickListener(final PaymentProtectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.enabled) {
			AlertDialog.Builder builder = DialogUtil.createBuilder(activity);
			builder.setTitle(R.string.worm_tip);
			builder.setMessage(R.string.setting_financial_security_protection_tip);
			builder.setPositiveButton(R.string.label_close, new PaymentToggleConfirmListener(this));
			builder.setNegativeButton(R.string.label_cancel, new PaymentToggleCancelListener(this));
			builder.create().show();
		} else {
			// protection is disabled
			// therefore this button is for enabling it
			activity.toggle();
		}
	}

}
