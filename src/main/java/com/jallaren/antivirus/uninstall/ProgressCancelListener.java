/*
 * When the progress dialog is cancelled, schedules the finish routine immediately and replaces any
 * pending delayed run, so the screen closes at once.
 */
package com.jallaren.antivirus.uninstall;

import android.content.DialogInterface;

class ProgressCancelListener implements
        android.content.DialogInterface.OnCancelListener {
	final UninstallProtectActivity activity;

	ProgressCancelListener(UninstallProtectActivity uninstallprotectactivity) {
        super();
        activity = uninstallprotectactivity;
    }

	public void onCancel(DialogInterface dialoginterface) {
		activity.handler.removeCallbacks(activity.finishRunnable);
		activity.handler.post(activity.finishRunnable);
	}
}
