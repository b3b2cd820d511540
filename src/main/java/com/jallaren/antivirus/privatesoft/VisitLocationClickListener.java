/*
 * Logs the location click event, then starts VisitPrivacy with two extras: "right" set to
 * "visit_location" and "visit_right_num" set to the report's locationAppCount. The log entry is
 * written before the activity is requested.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class VisitLocationClickListener implements View.OnClickListener {
    final PrivacyReport privacyReport;

    VisitLocationClickListener(PrivacyReport report) {
        this.privacyReport = report;
    }

    @Override
    public void onClick(View view) {
        LogUtil.log(LogEvents.VISIT_LOCATION_CLICK);
        Intent intent = new Intent(this.privacyReport, VisitPrivacy.class);
        intent.putExtra("visit_right_num", this.privacyReport.locationAppCount);
        intent.putExtra("right", "visit_location");
        this.privacyReport.startActivity(intent);
    }
}
