/*
 * Timer task that records that the security report guide was shown, then asks the panel for the
 * dialog keyed by the guide_securityreport string resource id.
 */
package com.jallaren.antivirus.ui.slidepanel;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.TimerTask;

class SecurityReportTask extends TimerTask {
	final SlidePanel panel;
	SecurityReportTask(SlidePanel slidePanel) {
		this.panel = slidePanel;
	}
	
	@Override
	public void run() {
		LogEvents.record(LogEvents.GUIDE_REPORT_SHOWN);
		LogUtil.log(LogEvents.GUIDE_REPORT_SHOWN);
		panel.showDialog(R.string.guide_securityreport);
	}
}
