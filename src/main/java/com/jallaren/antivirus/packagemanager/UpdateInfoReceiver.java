/*
 * Applies a broadcast update to the activity's app list: the entry whose package name matches the
 * packagename extra gets the rating extra as its label, and the adapter is refreshed.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.whitelist.AppInfo;

import java.util.Iterator;

class UpdateInfoReceiver extends BroadcastReceiver {
	final PackageInstalledActivity activity;

	UpdateInfoReceiver(PackageInstalledActivity paramPackageInstalledActivity) {
		this.activity = paramPackageInstalledActivity;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		String str1 = paramIntent.getStringExtra("packagename");
		String str2 = paramIntent.getStringExtra("rating");
		if (activity.items == null)
			return;
		Iterator localIterator = this.activity.items.iterator();
		while (localIterator.hasNext()) {
			AppInfo localAppInfo = (AppInfo) localIterator.next();
			// Only the first match is updated; with no match, or with a null packagename extra,
			// the list and adapter are left untouched.
			if (!localAppInfo.getPackageName().equals(str1))
				continue;
			localAppInfo.setLabel(str2);
			this.activity.adapter.notifyDataSetChanged();
			return;
		}
	}
}
