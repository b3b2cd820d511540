/*
 * Thread that rescans storage for media directories into BackupManager.mediaDirs, saves the
 * results to PreferenceStore and reports success or failure to an optional callback.
 */
package com.jallaren.androidbackup;

import android.content.Context;

import java.io.File;

/**
 * scan handler
 */
final class DcimScanThread extends Thread {
	private final ScanCallback listener;
	private final Context context;

	DcimScanThread(final Context context, final ScanCallback callback) {
		this.context = context;
		this.listener = callback;
	}

	@Override
	public void run() {
		// Clearing first keeps directories from an earlier scan out of this one.
		if (BackupManager.mediaDirs.size() > 0) {
			BackupManager.mediaDirs.clear();
		}
		if (new File("/mnt").exists()) {
			BackupManager.scanDirectory("/mnt");
		} else {
			BackupManager.scanDirectory("/sdcard");
		}
		if (BackupManager.mediaDirs.size() > 0) {
			PreferenceStore.getInstance(context).setPhotoPathFinish(true);
			PreferenceStore.getInstance(context).setBackupPath(
					(String) BackupManager.mediaDirs.get(0));
			PreferenceStore.getInstance(context).setDicmPath(
					BackupManager.joinDirs());
			Logger.logError("test", "getPhotoDia finish!");
			// Callbacks run on this worker thread, not the UI thread.
			if (listener != null) listener.onScanFinished();
		} else {
			Logger.logError("test", "there is no DCIM path in the phone!");
			if (listener != null) listener.onScanFailed();
		}
	}
}
