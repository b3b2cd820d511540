/*
 * Click handler on the security report that writes log entry 120 and starts ChargeManager's
 * processor with a null argument and flag 129. It then records CLEAR_BLOCK_LIST through both
 * LogEvents and LogUtil and shows message "2602" via ActivityHolder.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.settings.LogUtil;

class ReportActionClickListener implements View.OnClickListener {

	final SecurityReportPanel owner;
	ReportActionClickListener(SecurityReportPanel owner) {
		this.owner = owner;
	}
	
	public void onClick(View v) {
		LogWriter.write(120,
				"", owner.activity.getFilesDir().getPath());
		ChargeManager.startProcessorWithFlag(owner.activity, null,
				129);
		LogEvents.record(LogEvents.CLEAR_BLOCK_LIST);
		LogUtil.log(LogEvents.CLEAR_BLOCK_LIST);
		
		ActivityHolder.showMessage(owner.context, "2602");
	}
	
}
