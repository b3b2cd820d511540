/*
 * Starts a cloud scan of the given list unless the activity is destroyed; the CloudScanController
 * is created once, kept on the activity, and given the activity as its listener.
 */
package com.jallaren.antivirus.packagemanager;

import com.jallaren.antivirus.scan.CloudScanController;

import java.util.ArrayList;

class ScanRunnable implements Runnable {
	final PackageInstalledActivity activity;
	final ArrayList list;

	ScanRunnable(PackageInstalledActivity activity, ArrayList list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void run() {
		if (!activity.destroyed) {
			if (activity.scanController == null) {
				activity.scanController = new CloudScanController(
						activity.getApplicationContext());
				activity.scanController.setListener(activity);
			}
			// Both flags are raised before startScan; any exception it throws is reported through
			// onScanErr(2).
			ApkInfoActivity.ratingInProgress = true;
			activity.scanning = true;
			try {
				activity.scanController.startScan(list);
			} catch (Exception e) {
				activity.onScanErr(2);
			}
		}
	}
}
