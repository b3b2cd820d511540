/*
 * Handles a click by asking the panel for optimize dialog 1. It then records and logs the
 * privacy-click event and passes the panel context with code "2606" to ActivityHolder.showMessage.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

/**
 * Opens the financial protection dialog (type 1) and logs the click.
 */
class ActionClickListener implements View.OnClickListener {
	final SecurityReportPanel	panel;

	ActionClickListener(SecurityReportPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
			panel.showOptimizeDialog(1);

			LogEvents.record(LogEvents.EVENT_PRIVACY_CLICK);
			LogUtil.log(LogEvents.EVENT_PRIVACY_CLICK);
			ActivityHolder.showMessage(panel.context, "2606");
	}
}
