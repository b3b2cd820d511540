/*
 * Cancel button of the payment call dialog. It records and logs the cancel event, then shows
 * message 1901 through ActivityHolder; PaymentDismissListener does the same on a cancel without a
 * button.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class PaymentCancelClickListener implements DialogInterface.OnClickListener {

	final PaymentProtectionActivity activity;

	PaymentCancelClickListener(final PaymentProtectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LogEvents.record(LogEvents.PAYMENT_CALL_CANCEL);
		LogUtil.log(LogEvents.PAYMENT_CALL_CANCEL);

		ActivityHolder.showMessage(activity, "1901");
	}

}
