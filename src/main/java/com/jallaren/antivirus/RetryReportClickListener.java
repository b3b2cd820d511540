/*
 * Button handler that cancels the notification identified by errorCode and then finishes the
 * DialogActivity; it starts nothing else itself.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.services.NotificationHelper;

class RetryReportClickListener implements DialogInterface.OnClickListener {
	final DialogActivity activity;
	final int errorCode;

	RetryReportClickListener(DialogActivity activity, int errorCode) {
		this.activity = activity;
		this.errorCode = errorCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		NotificationHelper.cancelNotification(activity, errorCode);
		activity.finish();
	}
}
