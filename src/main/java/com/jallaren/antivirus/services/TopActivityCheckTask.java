/*
 * One poll of the foreground package for AppTaskMonitor that notifies every listener when the top
 * package differs from the last one seen.
 */
package com.jallaren.antivirus.services;

import android.text.TextUtils;

import com.jallaren.antivirus.settings.Logger;

import java.util.ArrayList;
import java.util.TimerTask;

class TopActivityCheckTask extends TimerTask {
    final AppTaskMonitor monitor;

    TopActivityCheckTask(AppTaskMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        // This runs on the Timer's thread, so listeners are called there rather than on the main
        // thread.
        String topPackageName = this.monitor.getTopPackage(this.monitor.context);
        if (!TextUtils.equals(AppTaskMonitor.currentPackage, topPackageName)) {
            Logger.logDebug("AppTaskTimer", "the top Activity packageName is " + topPackageName);
            // Listeners are notified in list order, highest priority first, and receive "" when no
            // task was found.
            for (TopActivityListener listener : (ArrayList<TopActivityListener>) AppTaskMonitor.listeners) {
                listener.onTopPackageChanged(topPackageName);
            }
        }

        // Stored after the listeners run, so the next poll compares against this value.
        AppTaskMonitor.currentPackage = topPackageName;
    }
}
