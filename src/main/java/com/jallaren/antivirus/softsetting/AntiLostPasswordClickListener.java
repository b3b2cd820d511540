/*
 * Checkbox click handler for the uninstall-protection row of AntiLostSettingAdapter, which
 * forwards the tap to the adapter's owning screen.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

class AntiLostPasswordClickListener implements View.OnClickListener {
	final AntiLostSettingAdapter adapter;

	AntiLostPasswordClickListener(AntiLostSettingAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		adapter.setting.toggleUninstallProtect();
	}
}
