/*
 * Negative-button handler: cancels the notification registered under errorCode and finishes the
 * DialogActivity, so declining closes both the dialog screen and its notification.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.services.NotificationHelper;

class NegativeReportClickListener implements DialogInterface.OnClickListener {
	final DialogActivity activity;
	final int errorCode;

	NegativeReportClickListener(DialogActivity activity, int errorCode) {
		this.activity = activity;
		this.errorCode = errorCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		NotificationHelper.cancelNotification(activity, errorCode);
		activity.finish();
	}
}
