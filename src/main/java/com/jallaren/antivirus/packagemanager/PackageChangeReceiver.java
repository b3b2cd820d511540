/*
 * Broadcast receiver tied to a PackageBackupedActivity; each broadcast it receives may call
 * loadBackups, depending on backupMode, and any other mode keeps its current list.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageChangeReceiver extends BroadcastReceiver {
	final PackageBackupedActivity activity;
	
	PackageChangeReceiver(PackageBackupedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// reload the backup list only in mode 0
		if (activity.backupMode == 0) {
			activity.loadBackups();
		}
	}
}
