/*
 * Click listener that opens the log management screen from the scan main screen and records a
 * LOG_MANAGE event through LogUtil.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogManageActivity;
import com.jallaren.antivirus.settings.LogUtil;

class LogManageClickListener implements View.OnClickListener {
	final ScanMain activity;

	LogManageClickListener(ScanMain activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	public void onClick(View v) {
		activity.startActivity(LogManageActivity.createIntent(activity));
		LogUtil.log(LogEvents.LOG_MANAGE); // 记录点击log
	}
}
