/*
 * Decline-button handler for the net protection prompt: it refreshes the activity's check states,
 * records and logs DECLINE_PROTECTION, then shows message 1901, matching NetProtectCancelListener
 * step for step.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class NetProtectDeclineListener implements DialogInterface.OnClickListener {
	final NetProtectActivity activity;

	NetProtectDeclineListener(NetProtectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.refreshCheckStates();
		LogEvents.record(LogEvents.DECLINE_PROTECTION);
		LogUtil.log(LogEvents.DECLINE_PROTECTION);
		ActivityHolder.showMessage(activity, "1901");
	}
}
