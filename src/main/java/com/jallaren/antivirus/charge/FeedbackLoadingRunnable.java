/*
 * Shows the feedback loading progress dialog, with title and message read from the processor's
 * feedbackContext; FeedbackProcessor posts it to the UI thread through runOnUiThread.
 */
package com.jallaren.antivirus.charge;

import com.nqmobile.antivirus20.retail.R;

class FeedbackLoadingRunnable implements Runnable {
    final FeedbackProcessor processor;

    FeedbackLoadingRunnable(FeedbackProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        processor.activity.showProgressDialog(processor.feedbackContext.getString(R.string.feedback_dialog_loading),
                processor.feedbackContext.getString(R.string.feedback_dialog_title), true);
    }
}
