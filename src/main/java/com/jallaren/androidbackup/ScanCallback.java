package com.jallaren.androidbackup;

/**
 * Listener for Scan Event
 */
public interface ScanCallback {
	/**
	 * called when run after finished
	 */
	public void onScanFinished();

	/**
	 * called when run failed
	 */
	public void onScanFailed();
}
