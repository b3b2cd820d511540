package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the delete dialog; it only dismisses and deletes nothing.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    final BlockSMSHistoryActivity activity;

    DeleteCancelListener(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
