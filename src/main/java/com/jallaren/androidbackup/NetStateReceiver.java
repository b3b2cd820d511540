/*
 * Receives a broadcast and only logs it; nothing is scheduled or checked.
 */
package com.jallaren.androidbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("net state receiver, check alarm");
    }
}
