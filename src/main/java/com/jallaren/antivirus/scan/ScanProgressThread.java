/*
 * Reads counts from the shared static scan engine into the activity's progress fields. It does
 * nothing when no engine exists. While stopping, it updates only the pending count.
 */
package com.jallaren.antivirus.scan;

class ScanProgressThread extends Thread {
	
	final ScanActivity activity;
	
	ScanProgressThread(ScanActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (ScanActivity.scanEngine != null) {
			activity.totalPending = ScanActivity.scanEngine.getPendingCount();          
			if (!activity.stopping) {
				if (activity.scanType != 3) {
					activity.totalFiles = ScanActivity.scanEngine.getTotalCount();
			        // The total is the average of the total and pending counts, with a floor of
			        // 120. For example, 100 total and 40 pending give 70, which is raised to 120.
			        activity.totalItems = (activity.totalFiles + activity.totalPending) / 2;
			        if (activity.totalItems < 120)
			            activity.totalItems = 120;	            
		        } else {
		        	// Scan type 3 reports zero totals.
		        	activity.totalFiles = 0;
		        	activity.totalItems = 0;
		        }
			}
		}
	}
}
