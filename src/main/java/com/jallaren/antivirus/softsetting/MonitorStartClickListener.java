/*
 * Confirm handler that starts monitoring. It calls checkPayment and stores IsRunMonitor as true.
 * It then starts MainService with command 5, carrying MonitorCommand 1, and afterwards with
 * command 10. Last, it refreshes the list so the row shows the running state.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;

class MonitorStartClickListener implements DialogInterface.OnClickListener {
	final AntiVirusSetting setting;

	MonitorStartClickListener(AntiVirusSetting setting) {
		this.setting = setting;
	}

	public void onClick(DialogInterface dialog, int which) {
		setting.checkPayment();
		PrefsAccessor.putBoolean(setting.getApplicationContext(), MainPref.IsRunMonitor, true);
		Intent monitorIntent = MainService.createCommandIntent(setting, 5);
		monitorIntent.putExtra("MonitorCommand", 1);
		setting.startService(monitorIntent);

		Intent snapShotIntent = MainService.createCommandIntent(setting, 10);
		setting.startService(snapShotIntent);

		setting.adapter.notifyDataSetChanged();
	}
}
