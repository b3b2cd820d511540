/*
 * Opens the privacy member introduction from the report, then logs the event and shows message
 * "2618".
 */
package com.jallaren.antivirus.securityreport;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.privacyspace.PrivacyMemberIntroduce;
import com.jallaren.antivirus.settings.LogUtil;

class PrivacyMemberClickListener implements View.OnClickListener {
    /**
     * Supplies both the activity used to start the screen and the separate context passed to
     * showMessage.
     */
    final SecurityReportPanel activity;

    PrivacyMemberClickListener(final SecurityReportPanel securityReportPanel) {
        this.activity = securityReportPanel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.activity.startActivity(new Intent(this.activity.activity, PrivacyMemberIntroduce.class));
        LogUtil.log(LogEvents.privacyMemberIntro);
        ActivityHolder.showMessage(this.activity.context, "2618");
    }
}
