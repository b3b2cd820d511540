package com.jallaren.antivirus.antiharass.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the white list when a list changes.
 */
class WhiteListReceiver extends BroadcastReceiver {
    final WhiteListActivity activity;

    WhiteListReceiver(WhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reloads unless a load is already running.
        if (activity.loadTask == null) {
            activity.loadTask = new WhiteListLoadTask(activity);
            // A broadcast that arrives during a load is dropped, not queued.
            activity.loadTask.execute();
        }
    }
}
