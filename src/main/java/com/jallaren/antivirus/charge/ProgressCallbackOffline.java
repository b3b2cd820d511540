package com.jallaren.antivirus.charge;

import com.jallaren.antivirus.billing.PaymentCallback;

/**
 * Callback used for sends when Huafubao is not installed.
 */
class ProgressCallbackOffline implements PaymentCallback {
	final ChargeFlow flow;

	ProgressCallbackOffline(ChargeFlow task) {
		this.flow = task;
	}
}
