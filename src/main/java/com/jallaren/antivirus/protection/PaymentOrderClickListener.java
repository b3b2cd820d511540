/*
 * Order button of the payment protection screen. It starts the charge processor with the same null
 * and 117 arguments as the call confirm, then records and logs the order click.
 */
package com.jallaren.antivirus.protection;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class PaymentOrderClickListener implements View.OnClickListener {

	final PaymentProtectionActivity activity;

	PaymentOrderClickListener(final PaymentProtectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ChargeManager.startProcessorFallback(activity, null, 117);

		LogEvents.record(LogEvents.PAYMENT_ORDER_CLICK);
		LogUtil.log(LogEvents.PAYMENT_ORDER_CLICK);
	}
}
