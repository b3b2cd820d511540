/*
 * Accept handler for the net protection prompt. It refreshes check states, records the payment
 * protection time, starts ChargeManager's fallback processor with a null argument and code 117,
 * then records and logs ACCEPT_PROTECTION and shows message 1900.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class NetProtectConfirmListener implements DialogInterface.OnClickListener {
	final NetProtectActivity activity;

	NetProtectConfirmListener(NetProtectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		this.activity.refreshCheckStates();
		this.activity.recordPaymentProtectionTime();
		ChargeManager.startProcessorFallback(this.activity, null, 117);
		LogEvents.record(LogEvents.ACCEPT_PROTECTION);
		LogUtil.log(LogEvents.ACCEPT_PROTECTION);
		ActivityHolder.showMessage(activity, "1900");
	}
}
