/*
 * Saves the monthly data limit typed in megabytes, marks that a limit has been set, and updates
 * the summary. It then rereads usage, updates the notification, restarts the main service,
 * reapplies the alert enabled state and removes the limit dialog.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.trafficmonitor.MonthTotalStats;
import com.nqmobile.antivirus20.retail.R;

class TrafficLimitClickListener implements DialogInterface.OnClickListener {
	final TrafficSetting setting;
	final EditText limitInput;

	TrafficLimitClickListener(TrafficSetting setting, EditText text) {
		this.setting = setting;
		this.limitInput = text;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Written before the text is parsed, so the flag is set even when the input is empty.
		PrefsManager.getInstance(setting).trafficPrefs.putBoolean(
				TrafficAdjustPref.traffic_adjust_limit_been_set, true);

		String sizeText = limitInput.getText().toString();
		long limitBytes = 0;
		// Empty text stores a limit of 0; for example, 30 stores 30 * 1024 * 1024 = 31457280
		// bytes.
		if (!sizeText.matches("")) {
			long limitSize = Long.valueOf(sizeText);
			limitBytes = limitSize * 1024 * 1024;
		}

		setting.settingStore.putLong(TrafficAdjustPref.traffic_limit, limitBytes);
		// A stored 0 shows the no-limit text; otherwise the typed text plus M is shown, such as
		// 30M.
		if (limitBytes != 0 && !TextUtils.isEmpty(sizeText.trim())) {
			setting.monthlyLimitPreference.setSummary(sizeText + "M");
		} else {
			setting.monthlyLimitPreference
					.setSummary(setting.getString(R.string.traffic_no_limit));
		}
		MonthTotalStats stats = AntivirusHelper
				.getTrafficUsage(setting);
		setting.notifyTrafficUsage(stats);
		setting.restartMainService();
		// Runs after the restart with the screen's current alertEnabled value, so the dependent
		// preferences match it once the new limit is in place.
		setting.applyEnabledState(setting.alertEnabled);
		setting.removeDialog(R.string.meter_traffic_month_flow_limit);
	}
}
