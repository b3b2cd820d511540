/*
 * When a Timer runs it, dismisses the progress dialog through DialogUtil and changes nothing else.
 */
package com.jallaren.antivirus.privatesoft;

import com.jallaren.dialog.DialogUtil;

import java.util.TimerTask;

class PrivacyReportTimerTask extends TimerTask {
    final PrivacyReport privacyReport;

    PrivacyReportTimerTask(PrivacyReport report) {
        this.privacyReport = report;
    }

    @Override
    public void run() {
        DialogUtil.dismissProgress();
    }
}
