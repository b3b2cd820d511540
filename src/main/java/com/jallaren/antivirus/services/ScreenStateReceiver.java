/*
 * Turns screen on and off broadcasts into starting and stopping AppTaskMonitor's polling timer.
 */
package com.jallaren.antivirus.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jallaren.antivirus.settings.Logger;

class ScreenStateReceiver extends BroadcastReceiver {
    final AppTaskMonitor monitor;

    ScreenStateReceiver(AppTaskMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "android.intent.action.SCREEN_ON")) {
            // This goes through the static instance rather than the monitor field, so after
            // release() nulls the instance the broadcasts do nothing.
            if (AppTaskMonitor.instance != null) {
                Logger.logDebug("AppTaskTimer", "screen on start timer");
                AppTaskMonitor.instance.startTimer();
            }
        } else if (TextUtils.equals(action, "android.intent.action.SCREEN_OFF") && AppTaskMonitor.instance != null) {
            Logger.logDebug("AppTaskTimer", "screen off stop timer");
            // Stopping on screen-off means no top-package checks run while the screen is dark.
            AppTaskMonitor.instance.stopTimer();
        }

    }
}
