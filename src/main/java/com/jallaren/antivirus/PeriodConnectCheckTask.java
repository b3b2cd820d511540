/*
 * Schedules a recurring job that starts ChargeManager processor 16 and records a
 * PERIOD_CONNECT_CHECK event through LogEvents, ActivityHolder and LogUtil. Its last and next run
 * times live in AppSettings as compact date-time strings. When getNextRunTime finds no next time,
 * updateCheckTimes seeds the first run 40 minutes out. onTime sets each later run one day after
 * it. No setting or membership gate is checked, so getNextRunTime never returns -1.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.datetime.DateUtil;

import java.util.Calendar;

public class PeriodConnectCheckTask implements ScheduleTask {
    final ScheduleTaskManager scheduler;
    private Context context;

    public PeriodConnectCheckTask(ScheduleTaskManager scheduler, Context context) {
        this.scheduler = scheduler;

        this.context = context;
    }

    @Override
    public int getType() {
        // Fixed type code 3.
        return 3;
    }

    /**
     * Writes now and now plus 40 minutes, so a call at 09:00 stores a next time of 09:40.
     */
    public void updateCheckTimes() {
        Calendar cal = Calendar.getInstance();
        String dateTime = DateUtil.toCompactDateTime(cal);
        AppSettings.setStringSetting(context, GeneralPref.last_dialycheck_time,
                dateTime);

        cal.add(Calendar.MINUTE, 40);  // next check time
        String nextTime = DateUtil.toCompactDateTime(cal);
        AppSettings.setStringSetting(context, GeneralPref.next_dialycheck_time, nextTime);
    }

    @Override
    public long getNextRunTime() {
        String nowTime = DateUtil.toCompactDateTime(Calendar.getInstance());
        String nextTime = AppSettings.getString(context, GeneralPref.next_dialycheck_time);
        String lastTime = AppSettings.getString(context, GeneralPref.last_dialycheck_time);
        // Only a last time later than now skips the stored value, and then a retry in 30 seconds
        // is returned. An empty last time, or one not after now, returns the stored next time,
        // seeding it first if it is empty.
        if (lastTime.equals("") || nowTime.compareTo(lastTime) >= 0) {
            // needs to check new timing
            if (TextUtils.isEmpty(nextTime)) {
                // by default, check in 40 minutes
                updateCheckTimes();
                nextTime = AppSettings.getString(context, GeneralPref.next_dialycheck_time);
            }

            return DateUtil.parseTime(nextTime);
        } else {
            // the alarm is invalid, run it after 30 secs
            return System.currentTimeMillis() + 30000;
        }
    }

    @Override
    public boolean onTime() {
        Logger.logDebug("ScheduleTaskManager", "PERIOD_CONNECT_CHECK onTime");
        // The processor starts before logging and rescheduling.
        ChargeManager.startProcessor16(null, context);

        LogEvents.record(LogEvents.PERIOD_CONNECT_CHECK);
        ActivityHolder.showMessage(context, "1106");
        LogUtil.log(LogEvents.PERIOD_CONNECT_CHECK);

        // reset next call time
        Calendar cal = Calendar.getInstance();
        String dateTime = DateUtil.toCompactDateTime(cal);
        AppSettings.setStringSetting(context, GeneralPref.last_dialycheck_time,
                dateTime);

        // Later runs are one day apart, not the 40 minutes used for seeding.
        cal.add(Calendar.DAY_OF_YEAR, 1);  // next check time
        String nextTime = DateUtil.toCompactDateTime(cal);
        AppSettings.setStringSetting(context, GeneralPref.next_dialycheck_time, nextTime);

        // Always returns true.
        return true;
    }
}
