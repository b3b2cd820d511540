/*
 * On click, starts MemberActivity with startSubscribe set to true and clientScenceId 119, then
 * clears the notification for errorCode and finishes the DialogActivity. The new activity is
 * launched before finish is called.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.services.NotificationHelper;

class OpenMemberClickListener implements DialogInterface.OnClickListener {
	final DialogActivity activity;
	final int errorCode;

	OpenMemberClickListener(DialogActivity activity, int errorCode) {
		this.activity = activity;
		this.errorCode = errorCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Intent it = new Intent(activity, MemberActivity.class);
		it.putExtra("startSubscribe", true);
		it.putExtra("clientScenceId", 119);
		activity.startActivity(it);

		NotificationHelper.cancelNotification(activity, errorCode);
		activity.finish();
	}
}
