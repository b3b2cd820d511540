/*
 * Runs the activity's network-restriction cleanup on a worker thread, so the click handler returns
 * without waiting.
 */
package com.jallaren.antivirus.uninstall;

class DisallowCheckThread extends Thread {
	final UninstallClickListener listener;

	DisallowCheckThread(UninstallClickListener uninstallclicklistener) {
		super();
		listener = uninstallclicklistener;
	}

	public void run() {
		try {
			// Any failure is swallowed, and the uninstall flow carries on regardless.
			listener.activity.clearNetworkRestrictions();
		} catch (Exception exception) {
		}
	}
}
