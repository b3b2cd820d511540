package com.jallaren.antivirus.common;

import android.os.Handler;
import android.os.Message;

/**
 * Drives a ProgDlgActivity's dialogs from its handler: 1 shows the waiting dialog, 3 changes its
 * text, 4 dismisses it, 5 (the waiting dialog was cancelled) reaches onDialogDismissed, 8 sets the
 * progress maximum and 9 the progress of the loading dialog; other messages go to onMessage.
 */
class ProgDlgHandler extends Handler {
	private final ProgDlgActivity activity;

	ProgDlgHandler(ProgDlgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Skipped while the screen is not active, so a late message 1 shows nothing.
			if (activity.active && activity.progressDialog != null) {
				activity.lockOrientation();
				activity.progressDialog.show();
			}
			break;
		case 3:
			// A null obj keeps the last text, so message 3 without text just applies it again.
			if (msg.obj != null) {
				activity.dialogText = (String) msg.obj;
			}
			if (activity.progressDialog != null) {
				activity.progressDialog.setMessage(activity.dialogText);
			}
			activity.onTextChanged2(activity.dialogText);
			break;
		case 4:
			// After destroy the dismiss is skipped, but the orientation is unlocked in every case.
			if (activity.progressDialog != null && !activity.destroyed) {
				activity.progressDialog.dismiss();
			}
			activity.unlockOrientation();
			break;
		case 5:
			activity.onDialogDismissed();
			break;
		case 8:
		case 9:
			if (activity.loadingTask != null) {
				if (msg.what == 8) {
					activity.loadingTask.getProgressBar().setMax(msg.arg1);
				}
				// Message 8 sets the maximum and puts the bar back to 0, and 9 moves it. For
				// example, 8 with arg1 50 and then 9 with 20 shows 20 of 50.
				activity.loadingTask.getProgressBar().setProgress(msg.what == 8 ? 0 : msg.arg1);
				activity.loadingTask.getLeftText().setText(activity.dialogText);
				activity.loadingTask.getRightText().setText(activity.dialogSubtitle);
			}
			// onProgressChanged gets arg1 for both messages, so for 8 it gets the maximum, even
			// when there is no loadingTask.
			activity.onProgressChanged(msg.arg1);
			break;
		default:
			activity.onMessage(msg);
			break;
		}
	}
}
