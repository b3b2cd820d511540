/*
 * Opens the dialog keyed by the meter_already_use_flow string id and returns false, so the
 * preference's default click handling still runs.
 */
package com.jallaren.antivirus.softsetting;

import android.preference.Preference;

import com.nqmobile.antivirus20.retail.R;

class AlreadyUseFlowPreferenceClickListener implements
		Preference.OnPreferenceClickListener {
	final TrafficSetting setting;

	AlreadyUseFlowPreferenceClickListener(TrafficSetting setting) {
		this.setting = setting;
	}

	public boolean onPreferenceClick(Preference preference) {
		setting.showDialog(R.string.meter_already_use_flow);
		return false;
	}
}
