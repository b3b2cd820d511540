/*
 * Closes the dialog that FeedbackProcessor shows on a connection failure when its cancel button is
 * pressed; the held processor is not used.
 */
package com.jallaren.antivirus.charge;

import android.content.DialogInterface;

class FeedbackDismissListener implements DialogInterface.OnClickListener {
    final FeedbackProcessor processor;

    FeedbackDismissListener(FeedbackProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
