/*
 * Dialog button handler that only tells the setting screen's adapter its data changed, so the list
 * is redrawn from current state.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class AdapterNotifyCancelListener implements DialogInterface.OnClickListener {
	final AntiVirusSetting setting;

	AdapterNotifyCancelListener(AntiVirusSetting setting) {
		this.setting = setting;
	}

	public void onClick(DialogInterface dialog, int which) {
		setting.adapter.notifyDataSetChanged();
	}
}
