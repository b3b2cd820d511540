/*
 * Broadcast receiver that reloads the backup list on every broadcast it gets, whatever the
 * backupMode, unlike PackageChangeReceiver.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {
	final PackageBackupedActivity activity;

	ReloadReceiver(PackageBackupedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.loadBackups();
	}
}
