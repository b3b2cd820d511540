/*
 * Opens PrivacyCallActivity with the startRenewSecretCall extra set to true, then removes the
 * errorCode notification and finishes the DialogActivity. The launch happens first, using the
 * dialog activity as its context.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.privatesoft.PrivacyCallActivity;
import com.jallaren.antivirus.services.NotificationHelper;

class OpenPrivacyCallClickListener implements DialogInterface.OnClickListener {
	final DialogActivity activity;
	final int errorCode;

	OpenPrivacyCallClickListener(DialogActivity activity, int errorCode) {
		this.activity = activity;
		this.errorCode = errorCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Intent it = new Intent(activity, PrivacyCallActivity.class);
		it.putExtra("startRenewSecretCall", true);
		activity.startActivity(it);

		NotificationHelper.cancelNotification(activity, errorCode);
		activity.finish();
	}
}
