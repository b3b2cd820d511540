package com.jallaren.antivirus.antiharass.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the thread when the history changes.
 */
class DetailReceiver extends BroadcastReceiver {
    final BlockSmsHistoryDetailActivity activity;

    DetailReceiver(BlockSmsHistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every history broadcast reloads the whole thread, including those this screen sends
        // itself.
        activity.loadMessages();
    }
}
