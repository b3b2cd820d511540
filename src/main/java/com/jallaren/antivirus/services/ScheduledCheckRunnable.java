/*
 * On another thread, asks ScheduleTaskManager to run task 12 if it is due.
 */
package com.jallaren.antivirus.services;

import com.jallaren.antivirus.ScheduleTaskManager;

class ScheduledCheckRunnable implements Runnable {
    final MainService service;

    ScheduledCheckRunnable(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ScheduleTaskManager.getInstance(MainService.appContext).runTaskIfDue(12);
    }
}
