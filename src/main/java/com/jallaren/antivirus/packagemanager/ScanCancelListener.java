/*
 * When the SD scan dialog is cancelled, sets activity.loading to true, which scanDirectory checks
 * before each entry as its signal to stop.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

/**
 * Scan cancel handler
 *
 */
class ScanCancelListener implements DialogInterface.OnCancelListener {

	final SdApkScanTask task;

	ScanCancelListener(SdApkScanTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		task.activity.loading = true;
	}
}
