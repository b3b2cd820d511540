/*
 * Schedules a weekly spam-SMS database update, with its times kept in the antiharass preference
 * store. It is active only while antiharass_block_spam_sms is true. getNextRunTime returns -1 when
 * the flag is off. It seeds the last and next times seven days apart through updateCheckTimes when
 * no next time exists, and otherwise returns the stored next time. onTime checks the flag,
 * rewrites both times seven days apart, then starts ChargeManager processor 38.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.settings.AntiharassPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.datetime.DateUtil;

import java.util.Calendar;

public class SpamSmsDbUpdateTask implements ScheduleTask {
    final ScheduleTaskManager scheduler;
    private Context context;
    /**
     * The antiharassPrefs store is fetched once in the constructor and is used for every read and
     * write here.
     */
    private PreferenceStore settings;

    public SpamSmsDbUpdateTask(ScheduleTaskManager scheduler, Context context) {
        this.scheduler = scheduler;

        this.context = context;
        this.settings = PrefsManager.getInstance(this.context).antiharassPrefs;
    }

    @Override
    public int getType() {
        return 10;
    }

    public void updateCheckTimes() {
        Calendar cal = Calendar.getInstance();
        String dateTime = DateUtil.toCompactDateTime(cal);
        settings.putString(AntiharassPref.member_spam_db_update_last_time,
                dateTime);

        cal.add(Calendar.DAY_OF_YEAR, 7);  // next check time
        String nextTime = DateUtil.toCompactDateTime(cal);
        settings.putString(AntiharassPref.member_spam_db_update_next_time, nextTime);
    }

    @Override
    public long getNextRunTime() {
        if (!settings.getBoolean(AntiharassPref.antiharass_block_spam_sms)) {
            return -1;
        }
        String nowTime = DateUtil.toCompactDateTime(Calendar.getInstance());
        String lastTime =
                settings.getStringOrEmpty(AntiharassPref.member_spam_db_update_last_time);
        String nextTime =
                settings.getString(AntiharassPref.member_spam_db_update_next_time);
        // A stored last time later than now gives a retry in 100 seconds. Otherwise the stored
        // next time is used, and it is seeded first if empty.
        if (lastTime.equals("") || nowTime.compareTo(lastTime) >= 0) {
            // needs to check new timing
            if (TextUtils.isEmpty(nextTime)) {
                // by default, check once of scheduled 7 days
                updateCheckTimes();
                nextTime =
                        settings.getString(AntiharassPref.member_spam_db_update_next_time);
            }

            return DateUtil.parseTime(nextTime);
        } else {
            // the alarm is invalid, run it after 100 secs
            return System.currentTimeMillis() + 100000;
        }
    }

    @Override
    public boolean onTime() {
        boolean ret = false;
        Logger.logDebug("ScheduleTaskManager", "UPDATE_SPAM_SMS_DB_TIME onTime");
        if (!settings.getBoolean(AntiharassPref.antiharass_block_spam_sms)) {
            return false;
        }
        // From here the result is true, whether or not the processor starts.
        ret = true;
        // reset next call time
        Calendar cal = Calendar.getInstance();
        String dateTime = DateUtil.toCompactDateTime(cal);
        settings.putString(AntiharassPref.member_spam_db_update_last_time,
                dateTime);

        // The same seven-day step as updateCheckTimes: a run on day 3 sets day 10.
        cal.add(Calendar.DAY_OF_YEAR, 7);  // next check time
        String nextTime = DateUtil.toCompactDateTime(cal);
        settings.putString(AntiharassPref.member_spam_db_update_next_time, nextTime);

        // The flag is read again after the times are rewritten, and processor 38 starts only if it
        // is still true.
        if (settings.getBoolean(AntiharassPref.antiharass_block_spam_sms)) {
            ChargeManager.startProcessor38(null, context);
        }

        return ret;
    }
}
