package com.jallaren.antivirus.antiharass.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the tab badges when the block history changes.
 */
class BlockHistoryReceiver extends BroadcastReceiver {
    final BlockHistoryTabActivity activity;

    BlockHistoryReceiver(BlockHistoryTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every received action refreshes the badges; the intent's action is not checked.
        activity.updateTabBadges();
    }
}
