/*
 * Calls ScanActivity.uploadScanStats with the activity's app context on its own thread.
 */
package com.jallaren.antivirus.scan;

class ScanCountThread extends Thread {
	
	final ScanActivity activity;
	
	ScanCountThread(ScanActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ScanActivity.uploadScanStats(activity.appContext);
	}
}
