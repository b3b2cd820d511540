/*
 * Schedules the periodic virus scan at an interval in days, read from the regular_scans preference
 * as text that defaults to "7". An interval of zero or less disables it: getNextRunTime returns -1
 * and onTime returns false. The last and next scan times are kept through AppSettings.
 * getNextRunTime seeds them via scheduleNextScan when no next time exists, and onTime rewrites
 * them after each attempt. A PeriodScanner is launched only when ScanEngine reports no running
 * engine.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jallaren.antivirus.scan.PeriodScanner;
import com.jallaren.antivirus.scan.ScanEngine;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.datetime.DateUtil;

import java.util.Calendar;

public class PeriodScanTask implements ScheduleTask {
    final ScheduleTaskManager scheduler;
    private Context context;
    private Handler handler;
    private int remainingRetries;

    public PeriodScanTask(ScheduleTaskManager scheduler, Context context) {
        this.scheduler = scheduler;
        remainingRetries = 6;
        this.context = context;

        // Handler() binds to the Looper of the constructing thread and throws if that thread has
        // none. The same handler is passed to every PeriodScanner.
        handler = new Handler();
    }

    @Override
    public int getType() {
        return 8;
    }

    public void scheduleNextScan() {
        PreferenceStore defSettings = PrefsManager.getInstance(context).defaultPrefs;
        // Integer.parseInt throws NumberFormatException if the stored text is not a number. The
        // parse is repeated in getNextRunTime and onTime, so a changed setting is seen on each
        // call.
        int interval =
                Integer.parseInt(defSettings.getString(MeterPref.regular_scans, "7"));

        Calendar cal = Calendar.getInstance();
        AppSettings.setLastPeriodScanTime(context, cal);

        // With interval 7, a call on day 10 stores a next scan on day 17.
        cal.add(Calendar.DAY_OF_YEAR, interval);    // next check time
        AppSettings.setNextPeriodScanTime(context, cal);
    }

    @Override
    public long getNextRunTime() {
        int interval = Integer.parseInt(PrefsManager.getInstance(context).defaultPrefs.getString(
                MeterPref.regular_scans, "7"));
        // Zero or negative days disable the task.
        if (interval <= 0) {
            return -1;    // i.e. never
        }


        String nowTime = DateUtil.toCompactDateTime(Calendar.getInstance());
        String nextTime = AppSettings.getNextPeriodScanTime(context);
        String lastTime = AppSettings.getLastPeriodScanTime(context);
        // A stored last time later than now returns a retry in 80 seconds. Otherwise the stored
        // next time is used, and it is seeded first if empty.
        if (lastTime.equals("") || nowTime.compareTo(lastTime) >= 0) {
            // otherwise needs to check
            if (TextUtils.isEmpty(nextTime)) {
                // by default, check once of scheduled interval
                scheduleNextScan();
                nextTime = AppSettings.getNextPeriodScanTime(context);
            }
            return DateUtil.parseTime(nextTime);
        } else {
            // the alarm is invalid, run it after 80 secs
            return System.currentTimeMillis() + 80000;
        }
    }

    @Override
    public boolean onTime() {
        Logger.logDebug("ScheduleTaskManager", "PERIOD_SCAN onTime");
        // The interval is read again here, so disabling scans between scheduling and firing makes
        // this run return false.
        int interval =
                Integer.parseInt(PrefsManager.getInstance(context).defaultPrefs.getString(
                        MeterPref.regular_scans, "7"));
        boolean ret = false;
        if (interval > 0) {
            ret = true;
            scheduler.settings.getBoolean(GeneralPref.schedule_scan_need_retry, false);
            // A scan starts only when no ScanEngine is running. The next time is rescheduled either way, so
            // a busy scanner skips a whole interval.
            if (ScanEngine.getRunningCount() == 0) {
                Logger.logDebug("AVService", "period check command scan");
                remainingRetries--;
                // The retry flag is written false before the new PeriodScanner starts.
                scheduler.settings.putBoolean(GeneralPref.schedule_scan_need_retry, false);
                PeriodScanner periodScanner = new PeriodScanner(context, handler);
                periodScanner.startScan();
            }

            // reset next call time
            Calendar cal = Calendar.getInstance();
            AppSettings.setLastPeriodScanTime(context, cal);

            // The times are moved forward whether or not a scan started.
            cal.add(Calendar.DAY_OF_YEAR, interval);    // next check time
            AppSettings.setNextPeriodScanTime(context, cal);
        }

        // True whenever the interval is positive, even if no scan was launched.
        return ret;
    }
}
