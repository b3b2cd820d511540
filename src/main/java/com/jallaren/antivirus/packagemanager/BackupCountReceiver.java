/*
 * Marks app info as loaded when its broadcast arrives, and dismisses the loading dialog once apps
 * are loaded too.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BackupCountReceiver extends BroadcastReceiver {
	final PackageInstalledActivity activity;

	BackupCountReceiver(PackageInstalledActivity paramPackageInstalledActivity) {
		this.activity = paramPackageInstalledActivity;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		activity.infoLoaded = true;
		// Whichever load finishes last closes the dialog, and the isShowing check skips a dialog
		// that is already closed.
		if ((activity.infoLoaded) && (activity.appsLoaded)
				&& (activity.loadingDialog.isShowing()))
			activity.loadingDialog.dismiss();
	}
}
