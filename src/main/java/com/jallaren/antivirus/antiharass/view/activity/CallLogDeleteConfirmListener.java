/*
 * Starts a new CallLogDeleteTask for each press of the dialog button; a fresh instance is needed
 * because an AsyncTask can execute only once.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;

class CallLogDeleteConfirmListener implements DialogInterface.OnClickListener {
    final BlockCallLogHistoryActivity activity;

    CallLogDeleteConfirmListener(BlockCallLogHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new CallLogDeleteTask(activity).execute(new Integer[0]);
    }
}
