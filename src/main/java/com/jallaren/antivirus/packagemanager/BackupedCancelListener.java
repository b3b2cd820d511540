/*
 * Dialog button handler for PackageBackupedActivity that performs no action; the activity is
 * stored but not used.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class BackupedCancelListener implements DialogInterface.OnClickListener {
	final PackageBackupedActivity activity;

	BackupedCancelListener(PackageBackupedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel
	}
}
