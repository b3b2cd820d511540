/*
 * Starts a ROM scan when clicked by showing the progress dialog and storing a new RomScanTask
 * where the cancel handler can reach it. A click while the dialog is already showing is ignored,
 * which keeps two scans from running at once.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

class RomScanClickListener implements View.OnClickListener {
	final PackageROMFirstActivity activity;

	RomScanClickListener(PackageROMFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.progressDialog.isShowing()) {
			activity.progressDialog.show();
			activity.scanTask = new RomScanTask(activity);
			activity.scanTask.execute();
		}
	}
}
