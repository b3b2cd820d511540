/*
 * Dialog button handler that writes false for auto_start_protect into the screen's protectSettings
 * store, then refreshes the list so the row shows the new value.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.MeterPref;

class AutoStartDisableClickListener implements DialogInterface.OnClickListener {
	final AntiVirusSetting setting;

	AutoStartDisableClickListener(AntiVirusSetting setting) {
		this.setting = setting;
	}

	public void onClick(DialogInterface dialog, int which) {
		setting.protectSettings.putBoolean(MeterPref.auto_start_protect, false);
		setting.adapter.notifyDataSetChanged();
	}
}
