/*
 * Cancel button of the second no-backup warning; its onClick is empty, so no uninstall starts.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class UnbackupNoListener2 implements DialogInterface.OnClickListener {
	final UnbackupWarnListener2 parent;

	UnbackupNoListener2(UnbackupWarnListener2 parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
