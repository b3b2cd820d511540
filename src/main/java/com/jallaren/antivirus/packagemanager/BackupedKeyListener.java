/*
 * Dialog key listener that consumes the search key by returning true, and returns false for every
 * other key so it is not consumed here.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackupedKeyListener implements DialogInterface.OnKeyListener {
	final PackageBackupedActivity activity;

	BackupedKeyListener(PackageBackupedActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Search key
		if (KeyEvent.KEYCODE_SEARCH == keyCode) {
			return true;
		}
		return false;
	}
}
