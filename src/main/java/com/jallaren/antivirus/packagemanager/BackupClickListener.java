/*
 * Dialog button handler that reuses the activity's uninstallDialog as a progress display: it
 * clears the message, sets the backing-up title and shows the dialog, then runs a BackupTask for
 * the activity.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class BackupClickListener implements DialogInterface.OnClickListener {
	final PackageInstalledActivity activity;

	BackupClickListener(PackageInstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.uninstallDialog.setMessage("");
		activity.uninstallDialog
				.setTitle(R.string.package_manager_label_backuping);
		activity.uninstallDialog.show();
		new BackupTask(activity).execute(new Void[0]);
	}
}
