package com.jallaren.antivirus.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Wake-up alarms that start MainService. scheduleCheck arms the alarm of one ScheduleTaskManager
 * task: MainService command COMMAND_RUN_TASK with the task's type in EXTRA_TASK, which hands it to
 * ScheduleTaskManager.runTaskIfDue. Each alarm is keyed by its request code, so arming it again
 * replaces it. The service is named by class name (the intent MainService.createCommandIntent
 * makes), so the scheduler builds without the service's own dependencies.
 */
public final class AlarmScheduler {

    public static final int COMMAND_RUN_TASK = 12;
    public static final String EXTRA_TASK = "task";

    private AlarmScheduler() {
    }

    private static Intent runTaskIntent(Context context, int task) {
        return new Intent().setClassName(context, "com.jallaren.antivirus.services.MainService")
                .putExtra("command", COMMAND_RUN_TASK).putExtra(EXTRA_TASK, task);
    }

    /** Starts the service intent at the given time (epoch ms), carrying the task type. */
    public static void scheduleIntent(Context context, Intent serviceIntent, int task, int requestCode,
                                      long triggerAtMillis) {
        serviceIntent.putExtra(EXTRA_TASK, task);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingService(context, serviceIntent, requestCode));
    }

    public static void scheduleCheck(Context context, int task, int requestCode, long triggerAtMillis) {
        scheduleIntent(context, runTaskIntent(context, task), task, requestCode, triggerAtMillis);
    }

    /** Cancels the task's alarm; the time is not needed to find it. */
    public static void cancelCheck(Context context, int task, int requestCode, long triggerAtMillis) {
        Intent intent = runTaskIntent(context, task);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingService(context, intent, requestCode));
    }

    private static PendingIntent pendingService(Context context, Intent intent, int requestCode) {
        return PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
