/*
 * When the dialog is cancelled, records the charge-cancel event in both LogEvents and LogUtil,
 * then shows message "1901" on the setting screen through ActivityHolder.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class ActionLogCancelListener implements DialogInterface.OnCancelListener {
	final AntiVirusSetting setting;

	ActionLogCancelListener(AntiVirusSetting setting) {
		this.setting = setting;
	}

	public void onCancel(DialogInterface dialog) {
		LogEvents.record(LogEvents.chargeCancel);
		LogUtil.log(LogEvents.chargeCancel);
		ActivityHolder.showMessage(setting, "1901");
	}
}
