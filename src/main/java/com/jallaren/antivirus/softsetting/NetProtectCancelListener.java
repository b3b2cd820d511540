/*
 * When the net protection prompt is cancelled, refreshes the activity's check states, records and
 * logs DECLINE_PROTECTION, then shows message 1901, the same steps NetProtectDeclineListener takes
 * for its button.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class NetProtectCancelListener implements DialogInterface.OnCancelListener {
	final NetProtectActivity activity;

	NetProtectCancelListener(NetProtectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.activity.refreshCheckStates();
		LogEvents.record(LogEvents.DECLINE_PROTECTION);
		LogUtil.log(LogEvents.DECLINE_PROTECTION);
		ActivityHolder.showMessage(activity, "1901");
	}
}
