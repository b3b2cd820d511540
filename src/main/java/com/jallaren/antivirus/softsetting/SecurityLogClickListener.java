/*
 * Confirm handler that starts ChargeManager's fallback processor with a null argument and code
 * 110, records the charge-confirm event in both logs, then shows message "1900", the counterpart
 * of the cancel listeners' "1901".
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class SecurityLogClickListener implements DialogInterface.OnClickListener {
	final AntiVirusSetting setting;

	SecurityLogClickListener(AntiVirusSetting setting) {
		this.setting = setting;
	}

	public void onClick(DialogInterface dialog, int which) {
		ChargeManager.startProcessorFallback(setting, null, 110);
		LogEvents.record(LogEvents.chargeConfirm);
		LogUtil.log(LogEvents.chargeConfirm);
		ActivityHolder.showMessage(setting, "1900");
	}
}
