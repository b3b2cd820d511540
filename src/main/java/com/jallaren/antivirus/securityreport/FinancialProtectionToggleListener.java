/*
 * Reacts to the financial-protection switch on the report by saving the new state as a flag, then
 * refreshing the summary, animating the score dial from the displayed score to the newly computed
 * one, redrawing the full score and updating the protection-time section.
 */
package com.jallaren.antivirus.securityreport;

import android.widget.CompoundButton;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.ProtectionPref;

class FinancialProtectionToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SecurityReportPanel activity;

    FinancialProtectionToggleListener(final SecurityReportPanel securityReportPanel) {
        this.activity = securityReportPanel;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        // Only enabling records and logs the event and shows message "2606"; disabling just clears
        // the flag.
        if (checked) {
            FlagSettings.setFlag(this.activity.activity, ProtectionPref.financial_security_protection, true);
            LogEvents.record(LogEvents.financialProtectionEnabled);
            LogUtil.log(LogEvents.financialProtectionEnabled);
            ActivityHolder.showMessage(this.activity.context, "2606");
        } else {
            FlagSettings.setFlag(this.activity.activity, ProtectionPref.financial_security_protection, false);
        }
        // Runs after the flag is written so the summary and the score from getScore are computed
        // with the new setting.
        this.activity.refreshSummary();
        this.activity.animateClockPointer(this.activity.displayScore, this.activity.getScore(), 800);
        this.activity.animateFullScore();
        this.activity.refreshTimeProtection();
    }
}
