/*
 * Receives a broadcast and only logs it; no alarm is scheduled here.
 */
package com.jallaren.androidbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("boot receiver, check alarm");
    }
}
