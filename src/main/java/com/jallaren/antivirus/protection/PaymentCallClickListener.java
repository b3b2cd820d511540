/*
 * Confirm button of the payment call dialog. It initialises the payment protection time, calls
 * ChargeManager.startProcessorFallback with null and 117, records and logs the confirm event, and
 * then shows message 1900.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class PaymentCallClickListener implements DialogInterface.OnClickListener {

	final PaymentProtectionActivity activity;

	PaymentCallClickListener(final PaymentProtectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AntivirusHelper.initPaymentProtectionTime(activity);
		ChargeManager.startProcessorFallback(activity, null, 117);

		LogEvents.record(LogEvents.PAYMENT_CALL_CONFIRM);
		LogUtil.log(LogEvents.PAYMENT_CALL_CONFIRM);

		ActivityHolder.showMessage(activity, "1900");
	}
}
