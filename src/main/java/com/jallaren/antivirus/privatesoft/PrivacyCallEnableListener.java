/*
 * Starts ChargeManager with request 150 for PrivacyCallActivity when its enable row is clicked,
 * then logs the enable click; the renewal path in onCreate uses 151 instead.
 */
package com.jallaren.antivirus.privatesoft;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class PrivacyCallEnableListener implements View.OnClickListener {
	final PrivacyCallActivity activity;
	PrivacyCallEnableListener(PrivacyCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View paramView) {
		ChargeManager.startProcessorWithRequest(activity, null, 150);
		LogUtil.log(LogEvents.PRIVACY_CALL_ENABLE_CLICK);
	}
}
