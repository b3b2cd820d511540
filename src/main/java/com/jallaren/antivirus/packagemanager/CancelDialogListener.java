/*
 * Dialog click handler whose onClick body is empty; it keeps the activity reference, but pressing
 * the button runs no work here.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final PackageInstalledActivity activity;

	CancelDialogListener(PackageInstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
