package com.jallaren.antivirus;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;

class CloudPassageHandler extends Handler {
    final CloudPassageTask task;

    CloudPassageHandler(CloudPassageTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1204:
                // 1204 is success: it pushes the next run out six days and reschedules type 12 so
                // the alarm follows.
                task.manager.settings.putLong(GeneralPref.next_cloud_passage_time, System.currentTimeMillis()
                        + task.intervalMs);
                Logger.logDebug("CloudPassageTask",
                        "success next="
                                + task.manager.settings
                                        .getLong(GeneralPref.next_cloud_passage_time));
                ScheduleTaskManager.getInstance(task.manager.context).reschedule(12);
                break;
            default:
                break;
        }

    }
}
