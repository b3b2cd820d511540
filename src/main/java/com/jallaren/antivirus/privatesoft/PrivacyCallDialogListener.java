/*
 * Opens the phone-number dialog on PrivacyCallActivity when the upgrade row is clicked, then logs
 * the sync click event.
 */
package com.jallaren.antivirus.privatesoft;

import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class PrivacyCallDialogListener implements View.OnClickListener {
	final PrivacyCallActivity activity;
	PrivacyCallDialogListener(PrivacyCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View paramView) {
		activity.checkPayment();
        LogUtil.log(LogEvents.PRIVACY_CALL_SYNC_CLICK);
	}
}
