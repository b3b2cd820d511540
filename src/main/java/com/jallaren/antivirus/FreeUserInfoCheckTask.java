/*
 * Schedules a recurring job that runs only while MembershipUtil reports the user type as member.
 * Each run starts ChargeManager processor 17 and stores the last and next run times in AppSettings
 * as compact date-time strings. getNextRunTime reads those strings and returns the next run time
 * in milliseconds. On first use it seeds them through updateCheckTimes, seven days ahead. After
 * that, onTime records the current time and sets the next run one day later, so only the first
 * wait is a week.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.datetime.DateUtil;

import java.util.Calendar;

public class FreeUserInfoCheckTask implements ScheduleTask {
    final ScheduleTaskManager scheduler;
    private Context context;

    public FreeUserInfoCheckTask(ScheduleTaskManager scheduler,Context context) {
        this.scheduler = scheduler;

        this.context = context;
    }

    @Override
    public int getType() {
        // Fixed type code 5; the other tasks here return 3, 6, 7, 8 and 10.
        return 5;
    }

    /**
     * Stamps now as the last check and now plus seven days as the next; getNextRunTime calls it
     * only when no next time is stored.
     */
    public void updateCheckTimes() {
        Calendar cal = Calendar.getInstance();
        String dateTime = DateUtil.toCompactDateTime(cal);
        AppSettings.setStringSetting(context, GeneralPref.last_freeuserinfocheck_time,
                dateTime);

        cal.add(Calendar.DAY_OF_YEAR, 7);  // next check time
        String nextTime = DateUtil.toCompactDateTime(cal);
        AppSettings.setStringSetting(context, GeneralPref.next_freeuserinfocheck_time, nextTime);
    }

    @Override
    public long getNextRunTime() {
        // Non-members get -1, the no-run value the other tasks also use.
        if(!MembershipUtil.isUserTypeMember(context)) {
            return -1;
        }
        String nowTime = DateUtil.toCompactDateTime(Calendar.getInstance());
        String nextTime = AppSettings.getString(context, GeneralPref.next_freeuserinfocheck_time);
        String lastTime = AppSettings.getString(context, GeneralPref.last_freeuserinfocheck_time);
        // String.compareTo orders the compact texts character by character. A stored last time
        // later than now falls to the retry branch. Otherwise the stored next time is returned as
        // is, even if it is already past.
        if (lastTime.equals("") || nowTime.compareTo(lastTime) >= 0) {
            // needs to check new timing
            if (TextUtils.isEmpty(nextTime)) {
                // by default, check in 7 days
                updateCheckTimes();
                nextTime = AppSettings.getString(context, GeneralPref.next_freeuserinfocheck_time);
            }

            return DateUtil.parseTime(nextTime);
        } else {
            // the alarm is invalid, run it after 50 secs
            return System.currentTimeMillis() + 50000;
        }
    }

    @Override
    public boolean onTime() {
        Logger.logDebug("ScheduleTaskManager", "FREE_USER_INFO_CHECK onTime");
        if(!MembershipUtil.isUserTypeMember(context)) {
            return false;
        }

        // The processor starts before the times are rewritten, so the new last time marks this
        // run.
        ChargeManager.startProcessor17(null, context);

        Calendar cal = Calendar.getInstance();
        String dateTime = DateUtil.toCompactDateTime(cal);
        AppSettings.setStringSetting(context, GeneralPref.last_freeuserinfocheck_time,
                dateTime);

        // Unlike the seven days in updateCheckTimes, later runs repeat daily: a run at 10:00 on
        // day 1 sets the next to 10:00 on day 2.
        cal.add(Calendar.DAY_OF_YEAR, 1);  // next check time
        String nextTime = DateUtil.toCompactDateTime(cal);
        AppSettings.setStringSetting(context, GeneralPref.next_freeuserinfocheck_time, nextTime);

        // A member run always returns true; only the non-member gate returns false.
        return true;
    }
}
