/*
 * Schedules automatic traffic adjustment every traffic_adjust_interval days. It runs only while
 * auto_adjust_traffic is true and the interval is positive, and their defaults (false and 0) leave
 * it off. When no next time is stored, getNextRunTime seeds one through scheduleNextTrafficAdjust.
 * onTime reschedules first. Then, if VirusNotifier is enabled, it either shows
 * TrafficAdjustBackgroundHintActivity once after a successful adjustment or starts the traffic
 * adjust service with true.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.ui.TrafficAdjustBackgroundHintActivity;
import com.jallaren.datetime.DateUtil;

import java.util.Calendar;

public class TrafficAdjustDailyCheckTask implements ScheduleTask {
    final ScheduleTaskManager scheduler;
    private Context context;
    /**
     * The trafficPrefs store is fetched once in the constructor and holds the enable flag, the
     * interval and the hint flags.
     */
    private PreferenceStore settings;

    public TrafficAdjustDailyCheckTask(ScheduleTaskManager scheduler, Context context) {
        this.scheduler = scheduler;

        this.context = context;
        settings = PrefsManager.getInstance(this.context).trafficPrefs;
    }

    @Override
    public int getType() {
        return 7;
    }

    public void scheduleNextTrafficAdjust() {
        // With the default 0 the next time would equal now. In this file it is only called after
        // getNextRunTime has checked interval > 0.
        int interval = settings.getInt(TrafficAdjustPref.traffic_adjust_interval, 0);
        // reset next call time
        AppSettings.setLastTrafficAdjustCheckTime(context);
        Calendar cal = Calendar.getInstance();
        // Interval 3 on day 5 gives a next time on day 8.
        cal.add(Calendar.DAY_OF_YEAR, interval);    // next check time
        AppSettings.setNextTrafficAdjustCheckTime(context, cal);
    }

    @Override
    public long getNextRunTime() {
        boolean autoUpdate =
                settings.getBoolean(TrafficAdjustPref.auto_adjust_traffic, false);
        int interval = settings.getInt(TrafficAdjustPref.traffic_adjust_interval, 0);
        // If either setting is off, the result is -1.
        if (!autoUpdate || interval <= 0) {
            return -1;    // i.e. never
        }

        String nowTime = DateUtil.toCompactDateTime(Calendar.getInstance());
        String nextTime = AppSettings.getString(context, GeneralPref.next_trafficadjust_dailycheck_time);
        String lastTime = AppSettings.getString(context, GeneralPref.last_trafficadjust_dailycheck_time);
        // A stored last time later than now gives a retry in 70 seconds. Otherwise the stored next
        // time is used, and it is seeded first if empty.
        if (lastTime.equals("") || nowTime.compareTo(lastTime) >= 0) {
            // needs to check new timing
            if (TextUtils.isEmpty(nextTime)) {
                // by default, check once of scheduled interval
                scheduleNextTrafficAdjust();
                nextTime = AppSettings.getString(context, GeneralPref.next_trafficadjust_dailycheck_time);
            }

            return DateUtil.parseTime(nextTime);
        } else {
            // the alarm is invalid, run it after 70 secs
            return System.currentTimeMillis() + 70000;
        }
    }

    @Override
    public boolean onTime() {
        boolean ret = false;
        Logger.logDebug("ScheduleTaskManager", "TRAFFIC_ADJUST_DAILY_CHECK onTime");
        boolean autoAdjust = settings.getBoolean(TrafficAdjustPref.auto_adjust_traffic, false);
        int interval = settings.getInt(TrafficAdjustPref.traffic_adjust_interval, 0);
        if (!autoAdjust || interval <= 0) {
            return false;
        }

        // Rescheduling comes before the notifier check, so every return below, including the early
        // true, leaves the next time already moved forward.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, interval);    // next check time
        AppSettings.setNextTrafficAdjustCheckTime(context, cal);
        AppSettings.setLastTrafficAdjustCheckTime(context);

        // With VirusNotifier disabled the run still returns true, but no hint or service starts.
        if (!VirusNotifier.isEnabled()) {
            return true;
        } else {
            ret = true;
        }

        Logger.logDebug("AVService", "period check command auto traffic adjust");
        boolean trafficAdjustSucceed
                = settings.getBoolean(TrafficAdjustPref.traffic_adjust_succeed, false);
        if (trafficAdjustSucceed) {
            // The success flag is cleared at once, so a later run does not act on the same success
            // again.
            settings.putBoolean(TrafficAdjustPref.traffic_adjust_succeed, false);
            // auto_hint defaults to true and is cleared before the hint starts, so the hint shows
            // once until something sets the flag again.
            if (settings.getBoolean(TrafficAdjustPref.traffic_adjust_auto_hint, true)) {
                settings.putBoolean(TrafficAdjustPref.traffic_adjust_auto_hint, false);

                Intent intent = new Intent();
                // Starting an activity from a non-activity Context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context.getApplicationContext(), TrafficAdjustBackgroundHintActivity.class);
                context.startActivity(intent);
                // Returning here skips startTrafficAdjustService for this run.
                return true;
            }
        }

        // Reached when no success was pending or the hint was already used; ret is always true at
        // this point.
        AntivirusHelper.startTrafficAdjustService(context.getApplicationContext(), true);
        return ret;
    }
}
