/*
 * Handles a click by asking the panel to open the security scanner. It then logs the
 * security-click event and passes code "2621" with the panel context to
 * ActivityHolder.showMessage.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class SecurityClickListener implements View.OnClickListener {
	final SecurityReportPanel panel;

	SecurityClickListener(SecurityReportPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View arg0) {
		panel.openSecurityScanner();
		LogUtil.log(LogEvents.EVENT_SECURITY_CLICK);
		ActivityHolder.showMessage(panel.context, "2621");
	}
}
