/*
 * Runs after the user confirms a root uninstall. It shows the progress dialog with the app's
 * label, starts an UninstallTask for the entry and logs the uninstall event.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class UninstallConfirmListener implements DialogInterface.OnClickListener { 
	final UninstallClickListener parent;
	final CharSequence message;

	UninstallConfirmListener(UninstallClickListener parent, CharSequence message) {
		this.parent = parent;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.adapter.activity.progressDialog.setMessage(message);
		parent.adapter.activity.progressDialog.show();

		UninstallTask task = new UninstallTask(parent.adapter.activity);
		// setTarget must be called before execute, since the background step reads entry.
		task.setTarget(parent.entry, message);
		task.execute(new Void[0]);

		LogUtil.log(LogEvents.UNINSTALL_SOFTWARE);
	}
}
