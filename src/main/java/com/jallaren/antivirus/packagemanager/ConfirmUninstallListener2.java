/*
 * Confirmation button handler: pressing it calls startUninstall on the activity with the text
 * captured at construction, the same path ConfirmUninstallListener takes.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class ConfirmUninstallListener2 implements DialogInterface.OnClickListener {
	final PackageInstalledActivity activity;
	final CharSequence text;

	ConfirmUninstallListener2(PackageInstalledActivity activity, CharSequence text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startUninstall(text);
	}
}
