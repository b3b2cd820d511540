/*
 * Waits one minute, then, if the activity's scanTask is a ChargeFlow whose resetTransactionInfo()
 * gives a non-null result, sends that result empty message 210. An interrupted sleep skips the
 * message.
 */
package com.jallaren.antivirus;

import com.jallaren.antivirus.charge.ChargeFlow;

class HandlerTimeoutThread extends Thread {
	final BaseActivity activity;

	HandlerTimeoutThread(final BaseActivity m) {
		activity = m;
	}

	@Override
	public void run() {

		try {
			Thread.sleep(1 * 60 * 1000);
			if (activity.scanTask != null) {
				if (activity.scanTask instanceof ChargeFlow) {
					if (((ChargeFlow) activity.scanTask).resetTransactionInfo() != null) {
						((ChargeFlow) activity.scanTask).resetTransactionInfo().sendEmptyMessage(210);
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
