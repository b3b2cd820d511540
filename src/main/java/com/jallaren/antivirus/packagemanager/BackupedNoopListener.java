/*
 * Dialog button handler for PackageBackupedActivity that takes no action; the activity is stored
 * but not read.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class BackupedNoopListener implements DialogInterface.OnClickListener {
	final PackageBackupedActivity activity;

	BackupedNoopListener(PackageBackupedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing
	}
}
