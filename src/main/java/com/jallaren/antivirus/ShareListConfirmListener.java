/*
 * Confirm-button listener. It opens the share chooser when the activity's virusList holds entries,
 * and otherwise finishes the activity.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

class ShareListConfirmListener implements DialogInterface.OnClickListener {

    final ShowShareListActivity activity;

    ShareListConfirmListener(ShowShareListActivity showShareListActivity) {
        this.activity = showShareListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null or empty virusList takes the finish branch.
        if (activity.virusList != null && activity.virusList.size() > 0) {
            activity.showShareChooser();
        } else {
            activity.finish();
        }
    }
}
