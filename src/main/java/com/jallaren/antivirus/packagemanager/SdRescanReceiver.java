/*
 * Any broadcast this receiver gets clears the adapter's items and starts a new SdApkScanTask,
 * rebuilding the SD list from scratch. It does not look at the intent's action or extras.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SdRescanReceiver extends BroadcastReceiver {

	final PackageSDActivity activity;

	SdRescanReceiver(PackageSDActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		activity.adapter.clearItems();
		new SdApkScanTask(activity).execute();
	}
}
