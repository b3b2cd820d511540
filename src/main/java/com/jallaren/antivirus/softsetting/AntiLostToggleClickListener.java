/*
 * Checkbox click handler for the on/off row of AntiLostSettingAdapter, which forwards the tap to
 * the owning screen's toggle.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

class AntiLostToggleClickListener implements View.OnClickListener {
	final AntiLostSettingAdapter adapter;

	AntiLostToggleClickListener(AntiLostSettingAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		adapter.setting.toggleAntiLost();
	}
}
