/*
 * Dialog button handler that only refreshes the setting screen's list adapter, whichever button
 * index is passed in.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class AdapterRefreshClickListener implements DialogInterface.OnClickListener {
	final AntiVirusSetting setting;

	AdapterRefreshClickListener(AntiVirusSetting setting) {
		this.setting = setting;
	}

	public void onClick(DialogInterface dialog, int which) {
		setting.adapter.notifyDataSetChanged();
	}
}
