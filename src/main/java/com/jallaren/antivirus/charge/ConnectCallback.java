package com.jallaren.antivirus.charge;

import com.jallaren.antivirus.control.ActionListener;

/**
 * Runs the deferred intent once the connection finishes. pendingIntent is set by deferIntent
 * before the listener can fire.
 */
class ConnectCallback implements ActionListener {
	final ChargeFlow flow;

	ConnectCallback(ChargeFlow task) {
		this.flow = task;
	}

	@Override
    public void onFinish() {
		TransactionProcessor.closeChargeActivity();
		if (flow.activity != null) {
			flow.activity.startActivity(flow.pendingIntent);
			flow.activity.dismissProgressDialog();
		}
	}
}
