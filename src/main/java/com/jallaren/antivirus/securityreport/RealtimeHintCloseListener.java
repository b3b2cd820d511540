/*
 * Closes the real-time protection hint: stores false in its report preference, redraws the panel
 * and logs the close.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.SecurityReportPref;
import com.jallaren.antivirus.log.LogEvents;

class RealtimeHintCloseListener implements View.OnClickListener {
    final SecurityReportPanel activity;

    RealtimeHintCloseListener(final SecurityReportPanel securityReportPanel) {
        this.activity = securityReportPanel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Written before the refresh so the redraw reads the hint as turned off, matching the
        // anti-lost hint close with its own key.
        this.activity.prefs.put(SecurityReportPref.security_report_realtime_protection_hint, Boolean.valueOf(false));
        this.activity.refreshAfterUpdate();
        LogUtil.log(LogEvents.realtimeHintClose);
    }
}
