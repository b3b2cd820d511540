/*
 * Handles cancelling the ROM scan dialog. It cancels the collecting task if it is unfinished,
 * stops the scan engine if one exists, shows a cancel toast and calls openSoftwareManage. Both
 * checks are needed because the cancel can come while apps are still being collected or after
 * RomScanTask has started the engine.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;

class RomScanCancelListener implements DialogInterface.OnCancelListener {
	final PackageROMFirstActivity activity;

	RomScanCancelListener(PackageROMFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		if (activity.scanTask != null && activity.scanTask.getStatus() != AsyncTask.Status.FINISHED) {
			activity.scanTask.cancel(true);
		}

		if (activity.scanEngine != null) {
			activity.scanEngine.cancelScan();
		}
		Toast.makeText(activity.getApplicationContext(),
				R.string.general_operation_cancel,
				Toast.LENGTH_LONG).show();
		activity.openSoftwareManage();
	}
}
