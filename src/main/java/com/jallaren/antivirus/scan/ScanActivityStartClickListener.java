/*
 * Opens ScanActivity with no extras, records SCAN_START both in LogEvents and through LogUtil, and
 * passes code "1204" to ActivityHolder.showMessage.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class ScanActivityStartClickListener implements View.OnClickListener {
	final ScanMain activity;

	ScanActivityStartClickListener(ScanMain activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// No "type" extra is set here, unlike in QuickScanClickListener, which sets it to 1.
		activity.startActivity(new Intent(activity, ScanActivity.class));
		LogEvents.record(LogEvents.SCAN_START);
		LogUtil.log(LogEvents.SCAN_START);
		ActivityHolder.showMessage(activity, "1204");
	}
}
