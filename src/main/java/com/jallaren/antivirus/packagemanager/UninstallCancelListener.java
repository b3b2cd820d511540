/*
 * Cancel handler for the root uninstall confirmation; it takes no action, and its parent reference
 * is not read.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class UninstallCancelListener implements DialogInterface.OnClickListener {
	final UninstallClickListener parent;
	UninstallCancelListener(UninstallClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
