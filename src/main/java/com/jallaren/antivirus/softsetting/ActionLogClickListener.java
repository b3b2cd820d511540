/*
 * Does the same work as the cancel listener, on a button click: it records the charge-cancel event
 * in both logs and shows message "1901", whichever button index is passed in.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class ActionLogClickListener implements DialogInterface.OnClickListener {
	final AntiVirusSetting setting;

	ActionLogClickListener(AntiVirusSetting setting) {
		this.setting = setting;
	}

	public void onClick(DialogInterface dialog, int which) {
		LogEvents.record(LogEvents.chargeCancel);
		LogUtil.log(LogEvents.chargeCancel);
		ActivityHolder.showMessage(setting, "1901");
	}
}
