/*
 * Schedules the software-update check, which sends a SoftUpdateChecker request with
 * AppConstants2.typeCode set to "2". The last and next check times are compact date-time strings
 * in AppSettings. When getNextRunTime finds no next time, updateCheckTimes seeds it five days out.
 * Each onTime sets the next check one day after the run. No setting gates this task, so
 * getNextRunTime never returns -1.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.softupdate.SoftUpdateChecker;
import com.jallaren.datetime.DateUtil;

import java.util.Calendar;

public class SoftUpdateDailyCheckTask implements ScheduleTask {
    final ScheduleTaskManager scheduler;

    private Context context;
    private Handler handler;
    /**
     * Created on the first onTime and reused for later runs, always with the handler built in the
     * constructor.
     */
    private SoftUpdateChecker softUpdateChecker;

    public SoftUpdateDailyCheckTask(ScheduleTaskManager scheduler, Context context) {
        this.scheduler = scheduler;

        this.context = context;
        // Handler() binds to the Looper of the constructing thread and throws if that thread has
        // none.
        this.handler = new Handler();
    }

    @Override
    public int getType() {
        return 6;
    }

    public void updateCheckTimes() {
        Calendar cal = Calendar.getInstance();
        String dateTime = DateUtil.toCompactDateTime(cal);
        AppSettings.setStringSetting(context, GeneralPref.last_softupdate_dialycheck_time,
                dateTime);

        // Five days ahead: a call at noon on day 1 stores noon on day 6.
        cal.add(Calendar.DAY_OF_YEAR, 5);  // next check time
        String nextTime = DateUtil.toCompactDateTime(cal);
        AppSettings.setStringSetting(context, GeneralPref.next_softupdate_dialycheck_time,
                nextTime);
    }

    @Override
    public long getNextRunTime() {
        String nowTime = DateUtil.toCompactDateTime(Calendar.getInstance());
        String nextTime = AppSettings.getString(context, GeneralPref.next_softupdate_dialycheck_time);
        String lastTime = AppSettings.getString(context, GeneralPref.last_softupdate_dialycheck_time);
        // A stored last time later than now gives a retry in 60 seconds. Otherwise the stored next
        // time is used, and it is seeded first if empty.
        if (lastTime.equals("") || nowTime.compareTo(lastTime) >= 0) {
            // needs to check new timing
            if (TextUtils.isEmpty(nextTime)) {
                // by default, check in 5 days
                updateCheckTimes();
                nextTime = AppSettings.getString(context, GeneralPref.next_softupdate_dialycheck_time);
            }

            return DateUtil.parseTime(nextTime);
        } else {
            // the alarm is invalid, run it after 60 secs
            return System.currentTimeMillis() + 60000;
        }
    }

    @Override
    public boolean onTime() {
        Logger.logDebug("ScheduleTaskManager", "SOFT_UPDATE_DIALY_CHECK onTime");
        if (softUpdateChecker == null) {
            softUpdateChecker = new SoftUpdateChecker(context, handler);
        }
        // The shared static is set right before startRequest, so it holds "2" when this request
        // begins.
        AppConstants2.typeCode = "2";
        softUpdateChecker.startRequest(2);
        // reset next call time
        Calendar cal = Calendar.getInstance();
        String dateTime = DateUtil.toCompactDateTime(cal);
        AppSettings.setStringSetting(context, GeneralPref.last_softupdate_dialycheck_time,
                dateTime);

        // Later checks are one day apart, not the five days used for seeding.
        cal.add(Calendar.DAY_OF_YEAR, 1);  // next check time
        String nextTime = DateUtil.toCompactDateTime(cal);
        AppSettings.setStringSetting(context, GeneralPref.next_softupdate_dialycheck_time,
                nextTime);

        // Always returns true.
        return true;
    }
}
