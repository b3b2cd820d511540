package com.jallaren.antivirus.antiharass.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the black list when a list changes.
 */
class BlackListReceiver extends BroadcastReceiver {
    final BlackListActivity activity;

    BlackListReceiver(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reloads unless a load is already running.
        if (activity.loadTask == null) {
            // Stored on the activity so that a broadcast arriving during this load does not start
            // a second one.
            activity.loadTask = new BlackListLoadTask(activity);
            activity.loadTask.execute();
        }
    }
}
