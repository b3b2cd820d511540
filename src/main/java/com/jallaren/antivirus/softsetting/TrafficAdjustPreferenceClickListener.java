/*
 * Starts TrafficAdjustActivity with the extra isSetting set to true, building the intent against
 * the application context, and returns false so the preference's default click handling still
 * runs.
 */
package com.jallaren.antivirus.softsetting;

import android.content.Intent;
import android.preference.Preference;

import com.jallaren.antivirus.ui.TrafficAdjustActivity;

class TrafficAdjustPreferenceClickListener implements
		Preference.OnPreferenceClickListener {
	final TrafficSetting setting;

	TrafficAdjustPreferenceClickListener(TrafficSetting setting) {
		this.setting = setting;
	}

	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent();
		intent.putExtra("isSetting", true);
		intent.setClass(setting.getApplicationContext(),
				TrafficAdjustActivity.class);
		setting.startActivity(intent);
		return false;
	}
}
