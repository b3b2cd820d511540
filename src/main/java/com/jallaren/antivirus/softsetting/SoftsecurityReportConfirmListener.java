/*
 * Accept handler for the report prompt: it starts ChargeManager's fallback processor for
 * SoftsecuritySetting with a null argument and code 128, then records and logs ACCEPT_PROTECTION
 * and shows message 1900.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class SoftsecurityReportConfirmListener implements DialogInterface.OnClickListener {
    final SoftsecuritySetting settings;

    SoftsecurityReportConfirmListener(SoftsecuritySetting settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChargeManager.startProcessorFallback(this.settings, null, 128);
        LogEvents.record(LogEvents.ACCEPT_PROTECTION);
        LogUtil.log(LogEvents.ACCEPT_PROTECTION);
        ActivityHolder.showMessage(this.settings, "1900");
    }
}
