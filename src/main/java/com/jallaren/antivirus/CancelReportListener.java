/*
 * Clears the notification whose id is errorCode and closes the DialogActivity when its dialog is
 * cancelled; the notification is removed before finish runs.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.services.NotificationHelper;

class CancelReportListener implements DialogInterface.OnCancelListener {
	final DialogActivity activity;
	final int errorCode;

	CancelReportListener(DialogActivity activity, int errorCode) {
		this.activity = activity;
		this.errorCode = errorCode;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		NotificationHelper.cancelNotification(activity, errorCode);
		activity.finish();
	}
}
