/*
 * On a system clock change, recomputes and resets the auto-backup alarm from the stored next
 * trigger time.
 */
package com.jallaren.androidbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("time changed...");
        BackupManager.scheduleAlarm(context);

    }
}
