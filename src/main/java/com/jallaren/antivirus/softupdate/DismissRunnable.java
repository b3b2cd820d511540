/*
 * Runnable posted to a Handler that clears a SoftUpdateChecker's request state when run.
 */
package com.jallaren.antivirus.softupdate;

class DismissRunnable implements Runnable {
	final SoftUpdateChecker owner;

	DismissRunnable(SoftUpdateChecker updateChecker) {
		owner = updateChecker;
	}

	@Override
	public void run() {
		owner.resetRequest();
	}
}
