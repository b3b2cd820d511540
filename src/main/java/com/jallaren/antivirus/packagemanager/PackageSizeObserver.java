/*
 * Receives package size statistics from the package manager's stats callback and passes them, with
 * the view to update, to the activity's cacheHandler as message 1.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Message;

class PackageSizeObserver extends IPackageStatsObserver.Stub {
	final ApkInfoActivity activity;
	CacheInfoView cacheView = null;

	public PackageSizeObserver(ApkInfoActivity activity,
			CacheInfoView cacheView2) {
		this.activity = activity;
		cacheView = cacheView2;
	}

	/**
	 * The handler gets a Bundle with keys "PackageStats" and "UpdateView". It is sent whatever the
	 * value of succeeded, so the handler receives the stats even when succeeded is false.
	 */
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		Message msg = activity.cacheHandler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putParcelable("PackageStats", pStats);
		data.putSerializable("UpdateView", cacheView);
		msg.setData(data);
		activity.cacheHandler.sendMessage(msg);
	}
}
