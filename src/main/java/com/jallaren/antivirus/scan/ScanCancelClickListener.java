/*
 * Forwards any click on its view to the activity's stopScan.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

class ScanCancelClickListener implements View.OnClickListener {
	
	final ScanActivity activity;
	
	ScanCancelClickListener(ScanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.stopScan();
	}
}
