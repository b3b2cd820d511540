package com.jallaren.antivirus.antiharass.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the blocked SMS list when the history changes.
 */
class SmsReceiver extends BroadcastReceiver {
    final BlockSMSHistoryActivity activity;

    SmsReceiver(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast delivered here reloads. The intent's action and extras are not read.
        activity.loadHistory();
    }
}
