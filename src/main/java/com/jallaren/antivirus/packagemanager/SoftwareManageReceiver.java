/*
 * Passes every intent it receives, unfiltered, to the activity's updateCounts. The
 * updateinstalledpackagecount broadcasts from CollectAppInfoTask carry the item count in
 * updateCount.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SoftwareManageReceiver extends BroadcastReceiver {
	final SoftwareManageActivity activity;

	SoftwareManageReceiver(SoftwareManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateCounts(intent);
	}

}
