/*
 * Runs daily maintenance as task type 1: when due it may update the virus database, retries a
 * pending suspect-APK report, cancels store downloads and applies startup command 44. Its next run
 * is always one day after the moment getNextRunTime is called.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.cloud.model.SuspectUploader;
import com.jallaren.antivirus.control.ProtectionManager;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.store.billing.StoreHelper;
import com.jallaren.util.DeviceInfo;

import java.util.Calendar;

public class DailyCheckTask implements ScheduleTask {
    final ScheduleTaskManager manager;

    private Context context;

    public DailyCheckTask(ScheduleTaskManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public long getNextRunTime() {
        // Computed fresh on every call, so each reschedule moves the run to a day after that call.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 1);
        return next.getTimeInMillis();
    }

    private void retryReportApk() {
        boolean needReportApkRetry = manager.settings.getBoolean(GeneralPref.cloud_report_apk_need_retry,
                Boolean.FALSE);
        // Runs when an earlier report asked for a retry or whenever Wi-Fi is connected; the flag
        // is cleared before uploading, so a new failure has to set it again.
        if (needReportApkRetry || DeviceInfo.isWifiConnected(context)) {
            Logger.logDebug("ScheduleTaskManager", "DIALY_CHECK needReportApkRetry");
            manager.settings.putBoolean(GeneralPref.cloud_report_apk_need_retry, Boolean.FALSE);

            // The no-argument Handler binds to the calling thread's Looper, so this needs to run
            // on a thread that has one.
            SuspectUploader reportApk = new SuspectUploader(context, new Handler());
            reportApk.upload();
        }
    }

    @Override
    public boolean onTime() {
        Logger.logDebug("ScheduleTaskManager", "DIALY_CHECK onTime");

        manager.autoUpdateVirusDb();
        retryReportApk();

        Logger.logDebug("ScheduleTaskManager", "DIALY_CHECK  removeExpiredDownloadRecord");
        StoreHelper.cancelAllDownloads (context);

        try {
            Logger.logDebug ("ScheduleTaskManager", "DIALY_CHECK  do CMD_ID_SynchronousStoreScore");
            // Any failure here is swallowed so the task still returns true and gets rescheduled.
            ProtectionManager.getInstance(context).applyStartup(
                    String.valueOf(44));
        } catch (Exception e) {
        }

        return true;
    }
}
