/*
 * Key listener for a dialog that consumes key code 84 and lets every other key through.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ProgressKeyListener implements DialogInterface.OnKeyListener {
	final PackageInstalledActivity activity;

	ProgressKeyListener(PackageInstalledActivity paramPackageInstalledActivity) {
		this.activity = paramPackageInstalledActivity;
	}

	@Override
	public boolean onKey(DialogInterface paramDialogInterface, int paramInt,
			KeyEvent paramKeyEvent) {
		// Returning true marks the event as handled, so the dialog does not act on that key.
		return paramInt == 84;
	}
}
