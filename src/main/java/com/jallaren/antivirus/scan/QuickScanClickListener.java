/*
 * Starts ScanActivity with the "type" extra set to 1, then logs QUICK_SCAN and passes code "1201"
 * to ActivityHolder.showMessage.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class QuickScanClickListener implements View.OnClickListener {
	final ScanMain activity;

	QuickScanClickListener(ScanMain activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	public void onClick(View v) {
		Intent intent = new Intent(activity, ScanActivity.class);
		// ScanActivityStartClickListener opens the same activity without this extra.
		intent.putExtra("type", 1);
		activity.startActivity(intent);
		// 记录log
		LogUtil.log(LogEvents.QUICK_SCAN);
		ActivityHolder.showMessage(activity, "1201");
	}

}
