/*
 * Dialog button handler whose onClick does nothing; it keeps the activity reference without using
 * it.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final RankDailyActivity activity;
    DialogCancelListener(RankDailyActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }

}
