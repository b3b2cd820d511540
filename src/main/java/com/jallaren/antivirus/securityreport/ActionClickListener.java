package com.jallaren.antivirus.securityreport;

import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

/**
 * Opens the privacy tool with mode 1 and logs the click.
 */
class ActionClickListener implements View.OnClickListener {
	final SecurityReportPanel	panel;

	ActionClickListener(SecurityReportPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
			panel.showPsUtil(1);

			LogEvents.logEvent(LogEvents.EVENT_PRIVACY_CLICK);
			LogUtil.log(LogEvents.EVENT_PRIVACY_CLICK);
			ActivityHolder.showMessage(panel.context, "2606");
	}
}
