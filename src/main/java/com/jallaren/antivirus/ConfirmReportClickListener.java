/*
 * Confirm-button handler that removes the notification tied to errorCode, then finishes the
 * DialogActivity, the same two steps the report cancel listeners take.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.services.NotificationHelper;

class ConfirmReportClickListener implements DialogInterface.OnClickListener {
	final DialogActivity activity;
	final int errorCode;

	ConfirmReportClickListener(DialogActivity activity, int errorCode) {
		this.activity = activity;
		this.errorCode = errorCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		NotificationHelper.cancelNotification(activity, errorCode);
		activity.finish();
	}
}
