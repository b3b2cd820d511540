/*
 * Broadcast receiver that ignores the intent's contents and calls ScheduleTaskManager.restoreTasks
 * on every broadcast it receives.
 */
package com.jallaren.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TaskTimeReceiver extends BroadcastReceiver {
    final ScheduleTaskManager scheduler;

    TaskTimeReceiver(ScheduleTaskManager scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        scheduler.restoreTasks();
    }
}
