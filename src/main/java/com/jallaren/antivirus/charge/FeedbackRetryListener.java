/*
 * Handles the OK button of the feedback connection-failure dialog by calling
 * ChargeManager.startProcessor47 with this processor's activity and feedbackContext; the dialog is
 * not dismissed here.
 */
package com.jallaren.antivirus.charge;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;

class FeedbackRetryListener implements DialogInterface.OnClickListener {
    final FeedbackProcessor processor;

    FeedbackRetryListener(FeedbackProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChargeManager.startProcessor47(processor.activity, processor.feedbackContext);
    }
}
