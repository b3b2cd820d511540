/*
 * Any tap on the attached view asks the call log history activity to show its empty-all dialog.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

class BlockHistoryBackListener implements View.OnClickListener {
    final BlockCallLogHistoryActivity activity;

    BlockHistoryBackListener(BlockCallLogHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showEmptyAllDialog();
    }
}
