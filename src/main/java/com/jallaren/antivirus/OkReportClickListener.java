/*
 * When the OK button is pressed, removes the errorCode notification and finishes the
 * DialogActivity, leaving no notification behind for the dismissed error.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.services.NotificationHelper;

class OkReportClickListener implements DialogInterface.OnClickListener {
	final DialogActivity activity;
	final int errorCode;

	OkReportClickListener(DialogActivity activity, int errorCode) {
		this.activity = activity;
		this.errorCode = errorCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		NotificationHelper.cancelNotification(activity, errorCode);
		activity.finish();
	}
}
