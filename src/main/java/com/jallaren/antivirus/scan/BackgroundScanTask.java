/*
 * Starts a scan through the handler only when ScanEngine reports no running scans, so repeated
 * runs do not start overlapping scans.
 */
package com.jallaren.antivirus.scan;

class BackgroundScanTask implements Runnable {
	
	final BackgroundScanHandler handler;
	
	BackgroundScanTask(BackgroundScanHandler handler) {
	    this.handler = handler;	
	}
	
	@Override
	public void run() {
		if (ScanEngine.getRunningCount() == 0) {
			handler.startScan();
		}
	}
}
