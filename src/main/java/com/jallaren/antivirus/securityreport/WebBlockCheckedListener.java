/*
 * Handles the web-block switch: it saves the state under MainPref.IsRunWebBlock and logs a
 * protection-on event only when blocking is enabled. It then has the panel redraw the summary,
 * move the clock pointer over 800 ms and refresh the score and time-protection views.
 */
package com.jallaren.antivirus.securityreport;

import android.widget.CompoundButton;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;

/**
 * Stores the web-block flag, which isWebBlockEnabled in the model reads.
 */
class WebBlockCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SecurityReportPanel	panel;

	WebBlockCheckedListener(SecurityReportPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if (isChecked) {
			PrefsAccessor.putBoolean(panel.activity, MainPref.IsRunWebBlock, true);
			LogUtil.log(LogEvents.EVENT_PROTECTION_ON);
		} else {
			PrefsAccessor.putBoolean(panel.activity, MainPref.IsRunWebBlock, false);
		}

		panel.refreshSummary();
		panel.animateClockPointer(panel.displayScore, panel.getScore(), 800);
		panel.animateFullScore();
		panel.refreshTimeProtection();
	}
}
