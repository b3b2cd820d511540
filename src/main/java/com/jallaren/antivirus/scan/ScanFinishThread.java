/*
 * Uploads scan stats after a scan finishes, using the app context reached through the handler's
 * activity.
 */
package com.jallaren.antivirus.scan;

class ScanFinishThread extends Thread {
	
	final ScanFinishHandler handler;
	
	ScanFinishThread(ScanFinishHandler handler) {
		super();
		this.handler = handler;
	}
	
	@Override
	public void run() {
		ScanActivity.uploadScanStats(handler.activity.appContext);
	}
}
