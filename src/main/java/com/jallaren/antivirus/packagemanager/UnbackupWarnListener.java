/*
 * Checks whether a backup exists for the package before uninstalling, passing whether packageType
 * is 1. If a backup is found, the uninstall starts at once with the label. If not, a confirm
 * dialog warns that the app has no backup; its OK button starts the same uninstall through
 * UnbackupYesListener, and cancel goes to UnbackupNoListener.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class UnbackupWarnListener implements DialogInterface.OnClickListener {
	final PackageInstalledActivity activity;
	final String packageName;
	final CharSequence label;

	UnbackupWarnListener(PackageInstalledActivity activity, String packageName, CharSequence label) {
		this.activity = activity;
		this.packageName = packageName;
		this.label = label;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean found = JallaRenPackageManager.backupExists(this.packageName,
				activity.packageType == 1);
		if (!found) {
			// The label fills the format argument of the warning string.
			String confirmString = String.format(
					activity.getString(R.string.pm_continue_uninstall_unbackup_app),
					this.label);
			DialogUtil.showTextConfirmDialog(activity, confirmString,
					R.string.title_warm_reminder,
					R.string.label_ok, R.string.label_cancel,
					new UnbackupYesListener(this),
					new UnbackupNoListener(this));
		} else {
			activity.startUninstall(this.label);
		}
	}
}
