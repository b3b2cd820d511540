/*
 * Closes the uninstall screen: it unregisters the completion receiver, dismisses the progress
 * dialog, resets the guide and finishes the activity.
 */
package com.jallaren.antivirus.uninstall;

class FinishRunnable implements Runnable {
	final UninstallProtectActivity activity;

	FinishRunnable(UninstallProtectActivity uninstallprotectactivity) {
		super();
		activity = uninstallprotectactivity;
	}

	public void run() {
		// The field is nulled so that a second run does not unregister the receiver again.
		if (activity.receiver != null) {
			activity.unregisterReceiver(activity.receiver);
			activity.receiver = null;
		}

		activity.dismissProgressDialog2();
		activity.openGuideForApp();
		activity.finish();
	}
}
