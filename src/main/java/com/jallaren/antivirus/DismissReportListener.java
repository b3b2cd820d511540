/*
 * When its dialog is cancelled, takes down the notification numbered errorCode and finishes the
 * DialogActivity; the notification is removed before the activity ends.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.services.NotificationHelper;

class DismissReportListener implements DialogInterface.OnCancelListener {
	final DialogActivity activity;
	final int errorCode;

	DismissReportListener(DialogActivity activity, int errorCode) {
		this.activity = activity;
		this.errorCode = errorCode;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		NotificationHelper.cancelNotification(activity, errorCode);
		activity.finish();
	}
}
