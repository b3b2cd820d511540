/*
 * Dialog button handler that shows the activity's progress dialog and then starts an UninstallTask
 * for the package name in target, passing the activity as both of its first two arguments.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

class ClearConfirmListener implements DialogInterface.OnClickListener {

    final RankDailyActivity activity;
    final String target;
    ClearConfirmListener(RankDailyActivity activity, String target) {
        this.activity = activity;
        this.target = target;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.progressDialog.show();
        new UninstallTask(activity, activity, target).execute();
    }
        
}
