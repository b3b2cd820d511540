/*
 * Cancel button of the no-backup warning; its onClick is empty, so no uninstall starts.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class UnbackupNoListener implements DialogInterface.OnClickListener {
	final UnbackupWarnListener parent;

	UnbackupNoListener(UnbackupWarnListener p) {
		this.parent = p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
