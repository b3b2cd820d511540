/*
 * Closes whichever dialog reports the press, no matter which button was pressed.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final BlockCallLogHistoryActivity activity;

    DialogDismissListener(BlockCallLogHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
