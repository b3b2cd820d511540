/*
 * Restarts app info collection when its broadcast arrives.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageRemovedReceiver extends BroadcastReceiver {
	final PackageInstalledActivity activity;

	PackageRemovedReceiver(PackageInstalledActivity paramPackageInstalledActivity) {
		this.activity = paramPackageInstalledActivity;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		// A new CollectAppInfoTask starts only if no scan is flagged and no task is stored, so a
		// broadcast that arrives during a scan is dropped rather than queued.
		if ((!activity.scanning) && (activity.scanTask == null)) {
			activity.scanTask = new CollectAppInfoTask(
					activity);
			activity.scanTask
					.execute(new Void[0]);
		}
	}
}
