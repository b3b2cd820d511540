/*
 * Cancel handler for the report dialog: clears the notification identified by errorCode, then ends
 * the DialogActivity, so dismissing leaves no stale notification behind.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.services.NotificationHelper;

class DismissCancelReportListener implements DialogInterface.OnCancelListener {
	final DialogActivity activity;
	final int errorCode;

	DismissCancelReportListener(DialogActivity activity, int errorCode) {
		this.activity = activity;
		this.errorCode = errorCode;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		NotificationHelper.cancelNotification(activity, errorCode);
		activity.finish();
	}
}
