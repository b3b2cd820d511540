/*
 * Closes PrivacyCallActivity's phone-number dialog and clears its reference, so checkPayment can
 * later build a fresh one.
 */
package com.jallaren.antivirus.privatesoft;

import android.view.View;

class PhoneDialogCancelListener implements View.OnClickListener {
	final PrivacyCallActivity activity;
	PhoneDialogCancelListener(PrivacyCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View paramView) {
		if (activity.phoneDialog != null) {
			activity.phoneDialog.dismiss();
			activity.phoneDialog = null;
		}
	}
}
