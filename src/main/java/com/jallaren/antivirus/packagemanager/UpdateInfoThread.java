/*
 * Sets updatingInfo before calling collectAppInfo on a new thread, so that CollectAppInfoTask
 * shows the completion dialog when its scan ends.
 */
package com.jallaren.antivirus.packagemanager;

class UpdateInfoThread extends Thread {

	final PackageInstalledActivity activity;

	UpdateInfoThread(PackageInstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		activity.updatingInfo = true;
		activity.collectAppInfo();
	}

}
