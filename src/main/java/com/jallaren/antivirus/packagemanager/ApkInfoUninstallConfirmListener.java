/*
 * After the user confirms an uninstall, this shows progress dialog 4, starts an UninstallTask2 and
 * logs the confirmation.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class ApkInfoUninstallConfirmListener implements DialogInterface.OnClickListener {
	final ApkInfoActivity activity;

	ApkInfoUninstallConfirmListener(ApkInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The dialog is shown before the task starts, so it is already up when the background work
		// begins.
		activity.showDialog(4);
		new UninstallTask2(activity).execute();
		LogUtil.log(LogEvents.APP_UNINSTALL_CONFIRMED);
	}
}
