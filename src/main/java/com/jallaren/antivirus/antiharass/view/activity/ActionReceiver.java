package com.jallaren.antivirus.antiharass.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the home badges when a list or history changes.
 */
class ActionReceiver extends BroadcastReceiver {
    final AntiHarassHomeActivity activity;

    ActionReceiver(AntiHarassHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every received action triggers a refresh; the intent is not inspected.
        activity.refreshCounts();
    }
}
