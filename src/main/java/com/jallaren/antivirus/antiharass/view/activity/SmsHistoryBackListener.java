/*
 * Any tap on the attached view asks the SMS history activity to show its empty-all dialog.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

class SmsHistoryBackListener implements View.OnClickListener {
    final BlockSMSHistoryActivity activity;

    SmsHistoryBackListener(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showEmptyAllDialog();
    }
}
