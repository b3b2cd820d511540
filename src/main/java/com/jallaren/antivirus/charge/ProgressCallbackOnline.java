package com.jallaren.antivirus.charge;

import com.jallaren.antivirus.billing.PaymentCallback;

/**
 * Callback used for sends when Huafubao is installed.
 */
class ProgressCallbackOnline implements PaymentCallback {
	final ChargeFlow flow;

	ProgressCallbackOnline(ChargeFlow task) {
		this.flow = task;
	}
}
