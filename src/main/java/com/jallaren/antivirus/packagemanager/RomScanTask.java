/*
 * Collects the ROM apps off the UI thread, then starts a cloud scan on the UI thread. The
 * background step clears the first-use flag and stores the list in romApps. The post step creates
 * the activity's CloudScanController once, with the activity as its listener, and passes it the
 * list.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.AsyncTask;

import com.jallaren.antivirus.scan.CloudScanController;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;

import java.util.ArrayList;

class RomScanTask extends AsyncTask<Void, Void, Void> {
	final PackageROMFirstActivity activity;

	private ArrayList romApps;

	RomScanTask(PackageROMFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return collectRomApps(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		startRomScan(result);
	}

	protected Void collectRomApps(Void... params) {
		AppSettings.setBooleanSetting(activity.getApplicationContext(),
				GeneralPref.firstUseRomManager, false);
		romApps = activity.loadRomApps();
		return null;
	}

	protected void startRomScan(Void result) {
		// If loadRomApps returned null, no scan is started.
		if (romApps != null) {
			if (activity.scanEngine == null) {
				activity.scanEngine = new CloudScanController(
						activity.appContext);
				activity.scanEngine.setListener(activity);
			}
			ApkInfoActivity.ratingInProgress = true;
			try {
				activity.scanEngine.startScan(romApps);
			} catch (Exception e) {
				e.printStackTrace();
				// A start failure is reported through onScanErr with code 2.
				activity.onScanErr(2);
			}
		}
	}
}
