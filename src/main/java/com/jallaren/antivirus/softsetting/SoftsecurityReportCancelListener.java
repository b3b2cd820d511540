/*
 * When the report prompt is cancelled, records and logs DECLINE_PROTECTION and shows message 1901
 * on SoftsecuritySetting; unlike NetProtectCancelListener, it refreshes no check states.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class SoftsecurityReportCancelListener implements DialogInterface.OnCancelListener {
    final SoftsecuritySetting settings;

    SoftsecurityReportCancelListener(SoftsecuritySetting settings) {
        this.settings = settings;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LogEvents.record(LogEvents.DECLINE_PROTECTION);
        LogUtil.log(LogEvents.DECLINE_PROTECTION);
        ActivityHolder.showMessage(this.settings, "1901");
    }
}
