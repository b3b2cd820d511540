package com.jallaren.antivirus.charge;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;

/**
 * The "yes" answer runs the command from NextStepCmd-YES. A value of 0 or less does nothing.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
	final ChargeFlow flow;

	PositiveClickListener(ChargeFlow task) {
		this.flow = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (flow.transactionInfo.sendCount > 0) {
			ChargeManager.runProcessorWithFlag(flow, flow.activity,
					flow.context, flow.transactionInfo.sendCount,
					flow.background, flow.clientScene);
		}
	}
}
