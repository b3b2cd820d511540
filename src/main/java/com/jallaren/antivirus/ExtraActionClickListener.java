/*
 * On click, opens the market through the DialogActivity, then clears the notification for
 * errorCode and finishes the activity; the market call comes before finish.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.services.NotificationHelper;

class ExtraActionClickListener implements DialogInterface.OnClickListener {
	final DialogActivity activity;
	final int errorCode;

	ExtraActionClickListener(DialogActivity activity, int errorCode) {
		this.activity = activity;
		this.errorCode = errorCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.openMarket();
		NotificationHelper.cancelNotification(activity, errorCode);
		activity.finish();
	}
}
