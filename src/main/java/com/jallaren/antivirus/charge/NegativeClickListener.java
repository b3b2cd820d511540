package com.jallaren.antivirus.charge;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;

/**
 * The "no" answer runs the command from NextStepCmd-NO. A value of 0 or less does nothing.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
	final ChargeFlow flow;

	NegativeClickListener(ChargeFlow task) {
		this.flow = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (flow.transactionInfo.sendDelay > 0) {
			ChargeManager.runProcessorWithFlag(flow, flow.activity,
					flow.context, flow.transactionInfo.sendDelay,
					flow.background, flow.clientScene);
		}
	}
}
