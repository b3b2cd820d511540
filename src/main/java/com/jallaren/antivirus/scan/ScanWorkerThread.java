/*
 * Calls ScanActivity.startEngine with the activity's context, handler, scan type, custom filter
 * and custom files, so the engine starts on its own thread.
 */
package com.jallaren.antivirus.scan;

class ScanWorkerThread extends Thread {
	
	final ScanActivity activity;
	
	ScanWorkerThread(ScanActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ScanActivity.startEngine(activity.appContext, activity, activity.handler,
				activity.scanType, activity.customFilter, activity.customFiles);
	}
}
