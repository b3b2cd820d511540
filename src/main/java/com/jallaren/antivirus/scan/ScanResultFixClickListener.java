/*
 * Writes log entry 120 to the app files directory and starts the ChargeManager processor with flag
 * 127. It then records FIX_ALL in both LogEvents and LogUtil and passes code "1401" to
 * ActivityHolder.showMessage.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.settings.LogUtil;

class ScanResultFixClickListener implements View.OnClickListener {
	final ScanResult activity;

	ScanResultFixClickListener(ScanResult activity) {
		this.activity = activity;
	}

	/**
	 * Handles a click on the "Fix" button in the scan result screen.
	 */
	public void onClick(View v) {
		LogWriter.write(120, "", activity
				.getFilesDir().getPath());
		ChargeManager.startProcessorWithFlag(activity, null,
				127);
		LogEvents.record(LogEvents.FIX_ALL); // 记录一键修复病毒
		LogUtil.log(LogEvents.FIX_ALL); // 记录一键修复病毒

		ActivityHolder.showMessage(activity, "1401");
	}
}
