/*
 * OK button of the no-backup warning: starts the uninstall through the parent's activity, using
 * the label the parent stored.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class UnbackupYesListener implements DialogInterface.OnClickListener {
	final UnbackupWarnListener parent;

	UnbackupYesListener(UnbackupWarnListener p) {
		this.parent = p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.startUninstall(parent.label);
	}
}
