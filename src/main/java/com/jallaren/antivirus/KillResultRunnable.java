/*
 * Kills unprotected tasks and reads available memory before and after to report the memory freed.
 * It logs the process count and MB, then hands a toast to ShowToastRunnable through runOnUiThread.
 * It blocks its own thread for 2.5 seconds while it waits.
 */
package com.jallaren.antivirus;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

class KillResultRunnable implements Runnable {
    final ShortCutActivity activity;

    KillResultRunnable(ShortCutActivity shortCutActivity) {
        this.activity = shortCutActivity;
    }

    @Override
    public void run() {
        long baseMemory = FileSizeFormatter.getAvailableMemory(activity
                .getApplicationContext());

        int numPs = AntivirusHelper.killUnprotectedTasks(activity);

        try {
            // The pause lets the killed processes release memory before the second reading. An
            // interrupt is only printed, and the measurement still goes on.
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        long refreshedMemory = FileSizeFormatter.getAvailableMemory(activity
                .getApplicationContext());

        // Each reading is cut to whole MB before subtracting. For example, 300.9 MB before and
        // 312.2 MB after give 312 - 300 = 12.
        long sizeFreed = refreshedMemory / 1048576 - baseMemory / 1048576; // MB
        // A zero or negative difference, such as when available memory dropped, is reported as 1
        // MB.
        if (sizeFreed <= 0) {
            sizeFreed = 1;
        }

        final String msg = activity.getString(R.string.one_kill_result, numPs, sizeFreed);

        LogUtil.log(LogEvents.ONE_KEY_KILL, String.valueOf(numPs),
                String.valueOf(sizeFreed));
        ActivityHolder.showMessage(activity, "2201",
                String.valueOf(numPs), String.valueOf(sizeFreed));

        activity.runOnUiThread(new ShowToastRunnable(this, msg));

        com.jallaren.antivirus.taskmanager.DialogActivity.lastKillTime = System
                .currentTimeMillis();
    }
}
