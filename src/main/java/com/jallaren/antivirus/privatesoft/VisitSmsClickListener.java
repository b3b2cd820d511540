package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

/**
 * Logs the SMS click event, then starts VisitPrivacy with two extras: "right" set to "visit_sms"
 * and "visit_right_num" set to the report's smsAppCount. The log entry is written before the
 * activity is requested.
 */
class VisitSmsClickListener implements View.OnClickListener {
    final PrivacyReport privacyReport;

    VisitSmsClickListener(PrivacyReport report) {
        this.privacyReport = report;
    }

    @Override
    public void onClick(View view) {
        LogUtil.log(LogEvents.VISIT_SMS_CLICK);
        Intent intent = new Intent(this.privacyReport, VisitPrivacy.class);
        intent.putExtra("visit_right_num", this.privacyReport.smsAppCount);
        intent.putExtra("right", "visit_sms");
        this.privacyReport.startActivity(intent);
    }
}
