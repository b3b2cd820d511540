package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the empty-all dialog; it only dismisses and empties nothing.
 */
class EmptyAllCancelListener implements DialogInterface.OnClickListener {
    final BlockSMSHistoryActivity activity;

    EmptyAllCancelListener(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
