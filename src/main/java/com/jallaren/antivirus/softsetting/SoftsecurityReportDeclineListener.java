/*
 * Decline-button handler for the report prompt: it records and logs DECLINE_PROTECTION and shows
 * message 1901, matching SoftsecurityReportCancelListener step for step.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class SoftsecurityReportDeclineListener implements DialogInterface.OnClickListener {
    final SoftsecuritySetting settings;

    SoftsecurityReportDeclineListener(SoftsecuritySetting settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogEvents.record(LogEvents.DECLINE_PROTECTION);
        LogUtil.log(LogEvents.DECLINE_PROTECTION);
        ActivityHolder.showMessage(this.settings, "1901");
    }
}
