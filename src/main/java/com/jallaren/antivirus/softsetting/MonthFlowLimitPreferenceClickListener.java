/*
 * Opens the dialog keyed by the meter_traffic_month_flow_limit string id and returns false, so the
 * preference's default click handling still runs.
 */
package com.jallaren.antivirus.softsetting;

import android.preference.Preference;

import com.nqmobile.antivirus20.retail.R;

class MonthFlowLimitPreferenceClickListener implements
		Preference.OnPreferenceClickListener {
	final TrafficSetting setting;

	MonthFlowLimitPreferenceClickListener(TrafficSetting setting) {
		this.setting = setting;
	}

	public boolean onPreferenceClick(Preference preference) {
		setting.showDialog(R.string.meter_traffic_month_flow_limit);
		return false;
	}
}
