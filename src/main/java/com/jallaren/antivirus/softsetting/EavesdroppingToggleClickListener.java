/*
 * Dialog button handler that flips the screen's in-memory preventEavesdropping flag, stores the
 * flipped value in accountSettings, then refreshes the list; flipping comes first so the stored
 * and shown values agree.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.ProtectionPref;

class EavesdroppingToggleClickListener implements
		DialogInterface.OnClickListener {
	final AntiVirusSetting setting;

	EavesdroppingToggleClickListener(AntiVirusSetting setting) {
		this.setting = setting;
	}

	public void onClick(DialogInterface dialog, int which) {
		setting.preventEavesdropping = !setting.preventEavesdropping;
		setting.accountSettings.putBoolean(
				ProtectionPref.prevent_eavesdropping_protection,
				setting.preventEavesdropping);
		setting.adapter.notifyDataSetChanged();
	}
}
