/*
 * Confirm-button handler for dialogs tied to a BaseActivity's scanTask. In either mode, a false
 * promptSubscribe() finishes the task and closes the charge activity. onPrepared() runs on every
 * click, even when scanTask is null.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.charge.TransactionProcessor;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	final boolean waitForConnection;

	ConfirmClickListener(BaseActivity m, boolean waitForConnection) {
		activity = m;
		this.waitForConnection = waitForConnection;
	}

	@Override
	public void onClick(DialogInterface dialog, int label) {
		if (activity.scanTask != null) {
			if (waitForConnection) {
				// With waitForConnection set, the task is left alone unless scanNextItem() returns
				// true, and onRetry() then follows whatever promptSubscribe() returned.
				if (activity.scanNextItem()) {
					if (!activity.scanTask.promptSubscribe()) {
						activity.scanTask.finish();
						TransactionProcessor.closeChargeActivity();
					}
					activity.onRetry();
				}
			} else {
				if (!activity.scanTask.promptSubscribe()) {
					activity.scanTask.finish();
					TransactionProcessor.closeChargeActivity();
				}
			}
		}
		activity.onPrepared();
	}
}
