/*
 * OK button of the second no-backup warning: calls startUninstall on the parent's activity with
 * the parent's label.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class UnbackupYesListener2 implements DialogInterface.OnClickListener {
	final UnbackupWarnListener2 parent;

	UnbackupYesListener2(UnbackupWarnListener2 parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.startUninstall(parent.label);
	}
}
