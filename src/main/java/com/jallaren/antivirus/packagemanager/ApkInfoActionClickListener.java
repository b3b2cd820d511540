/*
 * Sends a click on its view to the activity's uninstall confirmation step, with no checks of its
 * own.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

class ApkInfoActionClickListener implements View.OnClickListener {
	final ApkInfoActivity activity;

	ApkInfoActionClickListener(ApkInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.confirmUninstall();
	}
}
