/*
 * Cancelling the dialog removes the notification posted under errorCode and then finishes the
 * owning DialogActivity, so backing out also clears the matching notification.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.services.NotificationHelper;

class AbortReportListener implements DialogInterface.OnCancelListener {
	final DialogActivity activity;
	final int errorCode;

	AbortReportListener(DialogActivity activity, int errorCode) {
		this.activity = activity;
		this.errorCode = errorCode;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		NotificationHelper.cancelNotification(activity, errorCode);
		activity.finish();
	}
}
