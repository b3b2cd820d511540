/*
 * Click handler that starts ScanActivity from the panel's activity, then logs OPEN_SCAN through
 * LogUtil and shows message "2603". Unlike the anti-lost and block-list handlers, it writes
 * nothing through LogEvents or LogWriter.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.scan.ScanActivity;
import com.jallaren.antivirus.settings.LogUtil;

class ScanActivityOpenListener implements View.OnClickListener{
	final SecurityReportPanel owner;
	ScanActivityOpenListener(SecurityReportPanel owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		Intent intent = new Intent(owner.activity,
				ScanActivity.class);
		owner.activity.startActivity(intent);
		
		LogUtil.log(LogEvents.OPEN_SCAN);
		ActivityHolder.showMessage(owner.context,"2603");
	}

}
