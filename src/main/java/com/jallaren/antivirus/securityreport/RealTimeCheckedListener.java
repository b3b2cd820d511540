/*
 * Handles the real-time protection switch: it stores the state under real_time_protection, sends
 * MainService command 5 with MonitorCommand 1 to start or 2 to stop, and copies the state into
 * IsRunMonitor. It then has the panel refresh the summary, the clock pointer and the score views.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Intent;
import android.widget.CompoundButton;

import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;

class RealTimeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SecurityReportPanel	panel;
	PreferenceStore				settings;

	RealTimeCheckedListener(SecurityReportPanel panel) {
		this.panel = panel;
		// The preference store is looked up once from the activity and reused for every toggle.
		settings = PrefsManager.getInstance(panel.activity).defaultPrefs;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if (isChecked) {
			settings.putBoolean(MeterPref.real_time_protection, true);
		} else {
			settings.putBoolean(MeterPref.real_time_protection, false);
		}

		Intent command = MainService.createCommandIntent(panel.activity, 5);
		command.putExtra("MonitorCommand", isChecked ? 1 : 2);
		panel.activity.startService(command);
		PrefsAccessor.putBoolean(panel.activity, MainPref.IsRunMonitor,
				isChecked);
		panel.refreshSummary();
		panel.animateClockPointer(panel.displayScore, panel.getScore(), 800);
		panel.animateFullScore();
		panel.refreshTimeProtection();
	}
}
