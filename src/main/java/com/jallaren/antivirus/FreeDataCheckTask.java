/*
 * Checks free data as task type 4, keeping last and next run times as compact date-time strings in
 * app settings. getNextRunTime seeds a four-day first interval and retries in 40 seconds when the
 * current time sorts before the last run. onTime runs the check and sets the next run one day
 * later.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.datetime.DateUtil;

import java.util.Calendar;

public class FreeDataCheckTask implements ScheduleTask {
    final ScheduleTaskManager manager;

    private Context context;

    public FreeDataCheckTask(ScheduleTaskManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public int getType() {
        return 4;
    }

    /**
     * Writes last as now and next as now plus four days, both formatted by
     * DateUtil.toCompactDateTime.
     */
    public void recordFreeDataCheck() {
        Calendar next = Calendar.getInstance();
        AppSettings.setStringSetting(context, GeneralPref.last_freedatacheck_time,
                DateUtil.toCompactDateTime(next));
        next.add(Calendar.DAY_OF_YEAR, 4);
        AppSettings.setStringSetting(context, GeneralPref.next_freedatacheck_time,
                DateUtil.toCompactDateTime(next));
    }

    @Override
    public long getNextRunTime() {
        long nextTime = -1;

        Calendar now = Calendar.getInstance();
        String currentTime = DateUtil.toCompactDateTime(now);
        String last = AppSettings.getString(context, GeneralPref.next_freedatacheck_time);
        String lastTime = AppSettings.getString(context, GeneralPref.last_freedatacheck_time);

        // The strings are compared lexicographically; a current time sorting before the stored
        // last run is treated as the clock having moved back.
        if ((!lastTime.equals("")) && (currentTime.compareTo(lastTime) < 0)) {
            // set next run time to 40s later
            nextTime = System.currentTimeMillis() + 40 * 1000;
        } else {
            // No stored next time yet: seed both times, then read the next one back.
            if (TextUtils.isEmpty(last)) {
                recordFreeDataCheck();
                last = AppSettings.getString(context, GeneralPref.next_freedatacheck_time);
            }

            nextTime = DateUtil.parseTime(last);
        }

        return nextTime;
    }

    @Override
    public boolean onTime() {
        Logger.logDebug("ScheduleTaskManager", "FREE_DATA_CHECK onTime");
        // The times below are stored after the check returns, whatever it did.
        ChargeManager.checkFreeData(null, context);

        Calendar next = Calendar.getInstance();
        AppSettings.setStringSetting(context, GeneralPref.last_freedatacheck_time,
                DateUtil.toCompactDateTime(next));
        next.add(Calendar.DAY_OF_YEAR, 1);
        AppSettings.setStringSetting(context, GeneralPref.next_freedatacheck_time,
                DateUtil.toCompactDateTime(next));
        return true;
    }
}
