/*
 * Report button handler: it gets the chosen reason, shows a progress dialog while connecting,
 * submits the report and sets the checked flag.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

import com.nqmobile.antivirus20.retail.R;

class ReportClickListener implements View.OnClickListener {
    final ReportApkActivity activity;

    ReportClickListener(ReportApkActivity actv) {
        activity = actv;
    }

    @Override
    public void onClick(View v) {
        String reason = activity.getReportReason();
        // With no reason the click does nothing.
        if (reason == null)
            return;

        activity.showProgress(activity.getString(R.string.report_apk),
                activity.getString(R.string.connecting_server));
        activity.submitReport(reason);
        // checked lets ReportHandler act on the next 1200 reply, and ReportHandler clears it
        // again.
        activity.checked = true;
    }
}
