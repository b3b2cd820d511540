/*
 * Handles the manual virus database update button. It starts the ChargeManager processor through
 * startProcessorFallback with 112, records VIRUS_DB_UPDATE in both LogEvents and LogUtil, and
 * passes code "1224" to ActivityHolder.showMessage.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class VirusDbUpdateClickListener implements View.OnClickListener {
	final ScanMain activity;

	VirusDbUpdateClickListener(ScanMain activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		ChargeManager.startProcessorFallback(activity, null,
				112);
		LogEvents.record(LogEvents.VIRUS_DB_UPDATE); // 记录手动升级病毒库
		LogUtil.log(LogEvents.VIRUS_DB_UPDATE); // 记录手动升级病毒库
		ActivityHolder.showMessage(activity, "1224");
	}
}
