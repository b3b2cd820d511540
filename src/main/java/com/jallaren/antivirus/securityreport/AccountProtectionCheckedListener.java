/*
 * Stores the account-protection flag whenever its switch changes, logging a protection-on event
 * only when it is turned on. It then has the owning panel redraw its summary, move the clock
 * pointer from the displayed score to the recomputed score over 800 ms, and refresh the score and
 * time-protection views.
 */
package com.jallaren.antivirus.securityreport;

import android.widget.CompoundButton;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.ProtectionPref;

class AccountProtectionCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SecurityReportPanel	panel;

	AccountProtectionCheckedListener(SecurityReportPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if (isChecked) {
			FlagSettings.setFlag(panel.activity, ProtectionPref.account_protection, true);
			LogUtil.log(LogEvents.EVENT_PROTECTION_ON);
		} else {
			FlagSettings.setFlag(panel.activity, ProtectionPref.account_protection, false);
		}

		panel.refreshSummary();
		panel.animateClockPointer(panel.displayScore, panel.getScore(), 800);
		panel.animateFullScore();
		panel.refreshTimeProtection();
	}
}
