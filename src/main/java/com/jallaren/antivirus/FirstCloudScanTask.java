/*
 * Runs the first cloud scan as task type 2 until the stored cloud scan state becomes true.
 * getNextRunTime reads a stored time string, seeding it thirty minutes ahead on first use, and
 * returns -1 once the state is set, which keeps ScheduleTaskManager from arming an alarm. onTime
 * starts the scan when the network is up and moves the stored time one day ahead.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.datetime.DateUtil;
import com.jallaren.util.DeviceInfo;

import java.util.Calendar;

public class FirstCloudScanTask implements ScheduleTask {
    final ScheduleTaskManager manager;

    private Context context;

    public FirstCloudScanTask(ScheduleTaskManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Stores now plus thirty minutes, e.g. a call at 10:00 stores 10:30.
     */
    public void scheduleNextCheck() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MINUTE, 30);
        AppSettings.setFirstCloudScanTime(context, next);
    }

    @Override
    public long getNextRunTime() {
        long nextTime = -1;
        boolean stateCloud = AppSettings.getCloudScanState(context);

        if (!stateCloud) {
            String last = AppSettings.getFirstCloudScanTime(context);
            if (TextUtils.isEmpty(last)) {
                scheduleNextCheck();
                last = AppSettings.getFirstCloudScanTime(context);
            }
            // Parsed from the stored string; -1 survives only when the state flag is already true.
            nextTime = DateUtil.parseTime(last);
        }

        return nextTime;
    }

    @Override
    public boolean onTime() {
        Logger.logDebug("ScheduleTaskManager", "FIRST_CLOUD_SCAN_CHECK onTime");

        boolean stateCloud = AppSettings.getCloudScanState(context);

        boolean scheduleNext = true;
        if (!stateCloud) {
            if (DeviceInfo.isNetworkAvailable(context)) {
                // Set before start3 and set back to false if start3 throws.
                ApkInfoActivity.ratingInProgress = true;
                try {
                    AppConstants2.currentScanSource = AppConstants2.firstScanSource;

                    CloudUploadManager.getInstance(context).start3(
                            null, 11,
                            new FirstCloudScanHandler(this));
                } catch (Exception e) {
                    ApkInfoActivity.ratingInProgress = false;
                }
            }

            // The next attempt is stored one day ahead whether or not the network was up or the
            // request started.
            Calendar next = Calendar.getInstance();
            next.add(Calendar.DAY_OF_YEAR, 1);
            AppSettings.setFirstCloudScanTime(context, next);
        } else {
            // Returning false leaves the task without a new alarm once the scan state is set.
            scheduleNext = false;
        }

        return scheduleNext;
    }
}
