/*
 * Runs a one-key kill off the UI thread: reads available memory, kills unprotected tasks, waits,
 * reads memory again and posts a toast runnable with the freed amount to the UI thread.
 */
package com.jallaren.antivirus.securityreport;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

class OneKeyKillRunnable implements Runnable {
    final SecurityReportPanel activity;

    OneKeyKillRunnable(final SecurityReportPanel securityReportPanel) {
        this.activity = securityReportPanel;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Skipped entirely without a progress dialog, which the posted result runnable later
        // dismisses.
        if (this.activity.progressDialog != null) {
            long memBeforeKill = FileSizeFormatter.getAvailableMemory(this.activity.activity.getApplicationContext());
            this.activity.showMessage(this.activity.activity.getString(R.string.widget_close_app));
            AntivirusHelper.killUnprotectedTasks(this.activity.activity);
            try {
                // The 2.5 second pause lets killed tasks release memory before the second reading;
                // it blocks the calling thread, so run must not be on the UI thread.
                Thread.sleep(2500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            long memAfterKill = FileSizeFormatter.getAvailableMemory(this.activity.activity.getApplicationContext());
            // freed memory in MB, reported as at least 1
            long shownMem = (memAfterKill / 1048576) - (memBeforeKill / 1048576);
            // Each reading is truncated to whole MB before subtracting: 300.9 MB before and 302.1
            // MB after give 302 - 300 = 2, while a drop or no change becomes 1.
            if (shownMem <= 0) {
                shownMem = 1;
            }
            this.activity.activity.runOnUiThread(new KillResultToastRunnable(this, this.activity.activity.getString(R.string.security_report_one_kill_result, new Object[]{Long.valueOf(shownMem)})));
            // Stamped here as well, without waiting for the posted runnable to set it on the UI
            // thread.
            DialogActivity.lastKillTime = System.currentTimeMillis();
        }
    }
}
