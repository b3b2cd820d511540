/*
 * Watches which app package is in the foreground and tells registered listeners when it changes. A
 * single lazily created instance registers a ScreenStateReceiver, so screen-on starts and
 * screen-off stops a Timer that runs TopActivityCheckTask every 2000 ms. That task compares
 * getTopPackage with the static currentPackage and notifies the static listeners list. The
 * listeners list is static and is not cleared by release().
 */
package com.jallaren.antivirus.services;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AppTaskMonitor {
    private ActivityManager activityManager;
    Context context;
    private ScreenStateReceiver screenReceiver;
    private Timer timer;
    static String currentPackage = "";
    static ArrayList listeners = new ArrayList();
    static AppTaskMonitor instance;

    private AppTaskMonitor(Context appContext) {
        this.context = appContext;
        // Registering here means polling begins only after a SCREEN_ON broadcast or an explicit
        // startTimer call.
        this.activityManager = (ActivityManager)this.context.getSystemService("activity");
        IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        this.screenReceiver = new ScreenStateReceiver(this);
        this.context.registerReceiver(this.screenReceiver, filter);
    }

    /**
     * Once an instance exists, the context passed on later calls is ignored.
     */
    public static AppTaskMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new AppTaskMonitor(context);
        }

        return instance;
    }

    public void startTimer() {
        // A cancelled java.util.Timer cannot be reused, so stopTimer nulls the field and this
        // guard builds a fresh one. The guard also stops a second timer from starting.
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new TopActivityCheckTask(this), 0L, 2000L);
        }

    }

    // listeners are kept sorted by descending priority
    public void addListener(TopActivityListener listener) {
        // The strict < puts a newcomer after existing listeners of equal priority. With priorities
        // [5, 3], adding 4 gives [5, 4, 3] and adding 3 gives [5, 3, 3].
        if (!listeners.contains(listener)) {
            boolean added = false;

            for(int i = 0; i < listeners.size(); ++i) {
                if (((TopActivityListener)listeners.get(i)).getPriority() < listener.getPriority()) {
                    listeners.add(i, listener);
                    added = true;
                    break;
                }
            }

            if (!added) {
                listeners.add(listener);
            }
        }

    }

    public String getTopPackage(Context context) {
        // Asks for at most one task, the most recent; an empty list or a null entry yields "".
        List<ActivityManager.RunningTaskInfo> runningTasks = this.activityManager.getRunningTasks(1);
        String packageName;
        if (runningTasks.size() == 0) {
            packageName = "";
        } else {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
            packageName = runningTaskInfo != null ? runningTaskInfo.topActivity.getPackageName() : "";
        }

        return packageName;
    }

    public void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

    }

    public void removeListener(TopActivityListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        if (this.timer != null) {
            this.timer.cancel();
        }

        if (this.screenReceiver != null) {
            this.context.unregisterReceiver(this.screenReceiver);
        }

        // Resetting currentPackage makes the first package seen after a new getInstance count as a
        // change.
        instance = null;
        currentPackage = "";
    }
}
