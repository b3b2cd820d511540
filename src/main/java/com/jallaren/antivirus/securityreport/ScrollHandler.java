package com.jallaren.antivirus.securityreport;

import android.os.Handler;
import android.os.Message;

/**
 * Scrolls the report down by the anti-lost part's height on each message, whatever the message holds.
 */
class ScrollHandler extends Handler {
    final SecurityReportPanel activity;

    ScrollHandler(final SecurityReportPanel securityReportPanel) {
        this.activity = securityReportPanel;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.activity.scrollView.smoothScrollBy(0, this.activity.antilostSubPart.getHeight());
    }
}
