/*
 * Handles a click by calling showAntilostOpenAllDialog on the panel. It then records and logs the
 * anti-lost click event and passes code "2614" to ActivityHolder.showMessage.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class RefreshClickListener2 implements View.OnClickListener {
	final SecurityReportPanel	panel;

	RefreshClickListener2(SecurityReportPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
        panel.showAntilostOpenAllDialog();
		LogEvents.record(LogEvents.EVENT_ANTILOST_CLICK);
		LogUtil.log(LogEvents.EVENT_ANTILOST_CLICK);
		ActivityHolder.showMessage(panel.context, "2614");
	}
}
