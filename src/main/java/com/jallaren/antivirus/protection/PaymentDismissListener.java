/*
 * Handles cancelling the payment call dialog without a button, such as with the back key. It
 * records the same cancel event and shows the same 1901 message as the cancel button.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class PaymentDismissListener implements DialogInterface.OnCancelListener {

	final PaymentProtectionActivity activity;

	PaymentDismissListener(final PaymentProtectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		LogEvents.record(LogEvents.PAYMENT_CALL_CANCEL);
		LogUtil.log(LogEvents.PAYMENT_CALL_CANCEL);

		ActivityHolder.showMessage(activity, "1901");
	}

}
