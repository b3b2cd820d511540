package com.jallaren.antivirus.antiharass.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the blocked call list when the history changes.
 */
class CallLogReceiver extends BroadcastReceiver {
    final BlockCallLogHistoryActivity activity;

    CallLogReceiver(BlockCallLogHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignored while a load is running; see loadHistory.
        activity.loadHistory();
    }
}
