/*
 * Dismisses the anti-lost hint on the security report: turns its preference off, redraws the panel
 * and logs the close event.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.SecurityReportPref;
import com.jallaren.antivirus.log.LogEvents;

class AntiLostHintCloseListener implements View.OnClickListener {
    final SecurityReportPanel activity;

    AntiLostHintCloseListener(final SecurityReportPanel securityReportPanel) {
        this.activity = securityReportPanel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The preference is written before refreshAfterUpdate so the redraw that follows reads the
        // hint as turned off.
        this.activity.prefs.put(SecurityReportPref.security_report_anti_lost_hint, Boolean.valueOf(false));
        this.activity.refreshAfterUpdate();
        LogUtil.log(LogEvents.antiLostHintClose);
    }
}
