/*
 * Keeps one process-wide list of scheduled tasks and arms an alarm per task type through
 * AlarmScheduler. start registers a receiver for time-change broadcasts, loads the preference
 * stores the tasks read, and asks createTask for every type from 1 to 12; types with no mapping
 * yield null and are skipped. When a type is due, runTaskIfDue calls that task's onTime and
 * re-arms it when asked, taking the time from getNextRunTime. Also holds the daily virus database
 * update that DailyCheckTask calls.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.AlarmScheduler;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.datetime.DateUtil;
import com.jallaren.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class ScheduleTaskManager {

    private PreferenceStore preferences;
    /**
     * Package-visible store the tasks read and write; null until start runs.
     */
    PreferenceStore settings;

    Context context = null;
    private TaskTimeReceiver timeChangeReceiver;

    /**
     * Holds at most one task per type in normal use, since reschedule drops the old one before
     * adding a new one.
     */
    private ArrayList tasks = new ArrayList();

    private static ScheduleTaskManager instance = null;

    private ScheduleTaskManager(Context context) {

        // The application context is kept so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context from the first call is the one kept; later arguments are ignored.
     */
    public synchronized static ScheduleTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleTaskManager(context);
        }
        return instance;
    }

    private void addTask(ScheduleTask task) {
        if (task != null) {
            // createTask returns a new object on each call, so this only skips re-adding an
            // instance already in the list.
            if (!tasks.contains(task)) {
                tasks.add(task);
                scheduleAlarm(task);
            }
        }
    }

    private void removeTask(ScheduleTask task) {
        tasks.remove(task);
        cancelAlarm(task);
    }

    private void scheduleAlarm(ScheduleTask task) {
        // Zero or negative means nothing to schedule, e.g. -1 from FirstCloudScanTask once its
        // scan is done.
        long nextTime = task.getNextRunTime();

        if (nextTime > 0) {
            // getNextRunTime is called a second time for the value passed; the first call may have
            // seeded stored times, and the second reads what was stored. The type serves as both
            // tags.
            AlarmScheduler.scheduleCheck(context, task.getType(), task.getType(), task.getNextRunTime());
        }
    }

    private void cancelAlarm(ScheduleTask task) {
        AlarmScheduler.cancelCheck(context, task.getType(), task.getType(), task.getNextRunTime());
    }

    private void unregisterTimeReceiver() {
        if (timeChangeReceiver != null) {
            context.unregisterReceiver(timeChangeReceiver);
        }
    }

    private void registerTimeReceiver() {
        timeChangeReceiver = new TaskTimeReceiver(this);
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        context.registerReceiver(timeChangeReceiver, ifilter);
    }

    private PreferenceStore secondarySettings;

    /**
     * 启动任务调度
     */
    public void start() {
        // Listens for ACTION_TIME_CHANGED through TaskTimeReceiver.
        registerTimeReceiver();

        // The stores must be set before any task is built, since tasks read settings inside
        // getNextRunTime.
        settings = PrefsManager.getInstance(context).jallarenPrefs;
        secondarySettings = PrefsManager.getInstance(context).contactPrefs;
        preferences = PrefsManager.getInstance(context).settingPrefs;

        // Types 9 and 11 have no case in createTask, so they add nothing.
        for (int i = 1; i <= 12; i++) {
            reschedule(i);
        }

    }

    /**
     * The old task of this type leaves the list without cancelAlarm; addTask then arms the
     * replacement under the same type tags.
     */
    public synchronized void reschedule(int secondaryTag) {
        for (Iterator it = tasks.iterator(); it.hasNext();) {
            ScheduleTask task = (ScheduleTask) it.next();
            if (task.getType() == secondaryTag) {
                // Removing inside the loop works only because the break follows at once.
                tasks.remove(task);
                break;
            }
        }
        ScheduleTask task = createTask(secondaryTag);
        addTask(task);
    }

    /**
     * 恢复任务
     */
    public void restoreTasks() {
        // Types 1 to 11 are always rebuilt; type 12 only when its stored next time is still ahead.
        for (int i = 1; i <= 11; i++) {
            reschedule(i);
        }
        long nexttime = System.currentTimeMillis();

        // E.g. a stored next time of 0, or one already passed, skips type 12.
        if (nexttime < AppSettings.getLongValue(context, GeneralPref.next_cloud_passage_time)) {
            reschedule(12);
        }
    }

    /**
     * 取消任务
     */
    public synchronized void cancelTask(int secondaryTag) {
        for (Iterator it = tasks.iterator(); it.hasNext();) {
            ScheduleTask task = (ScheduleTask) it.next();
            if (task.getType() == secondaryTag) {
                // removeTask also cancels the alarm, unlike reschedule.
                removeTask(task);
                break;
            }
        }
    }

    /**
     * 停止任务调度
     */
    public void stop() {
        try {
            // A failure while unregistering is printed and does not stop the alarm cancellation
            // below.
            unregisterTimeReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (Iterator it = tasks.iterator(); it.hasNext();) {
            ScheduleTask task = (ScheduleTask) it.next();
            cancelAlarm(task);
        }
        tasks.clear();
    }

    /**
     * 判断任务是否可执行
     */
    public synchronized void runTaskIfDue(int secondaryTag) {
        for (Iterator it = tasks.iterator(); it.hasNext();) {
            ScheduleTask task = (ScheduleTask) it.next();
            if (task.getType() == secondaryTag) {
                // A false return, as FirstCloudScanTask gives once its scan is done, keeps the
                // task in the list but arms no new alarm.
                if (task.onTime()) {
                    scheduleAlarm(task);
                }
                break;
            }
        }
    }

    /**
     * 创建任务
     */
    public ScheduleTask createTask(int type) {
        ScheduleTask task = null;
        switch (type) {
            case 1:
                task = new DailyCheckTask(this, context);
                break;
            case 2:
                task = new FirstCloudScanTask(this, context);
                break;
            case 3:
                task = new PeriodConnectCheckTask(this, context);
                break;
            case 4:
                task = new FreeDataCheckTask(this, context);
                break;
            case 5:
                task = new FreeUserInfoCheckTask(this, context);
                break;
            case 6:
                task = new SoftUpdateDailyCheckTask(this, context);
                break;
            case 7:
                task = new TrafficAdjustDailyCheckTask(this, context);
                break;
            case 8:
                task = new PeriodScanTask(this, context);
                break;
            case 10:
                task = new SpamSmsDbUpdateTask(this, context);
                break;
            case 12:
                task = new CloudPassageTask(this);
                break;
        }
        return task;
    }

    /**
     * 每日自动更新病毒库
     */
    final void autoUpdateVirusDb() {
        String currentDate = "";
        int autoUpdateInterval = 0;
        int currentDayInt = 0;
        int dateInt = 0;
        boolean wifiEnable = true;
        boolean auto_update_virusdb_status = true;
        String stringvalue = "";
        // This int acts as the minimum gap between updates; 0 or less turns the update off.
        autoUpdateInterval = preferences.getInt(
                ProtectionPref.auto_update_virusdb_only_wifi, 0);// key=auto_update_virusdb_only_wifi
        // Defaults to 19800000 when no update date has been stored.
        stringvalue = settings.getString(GeneralPref.auto_update_virus_DB_time,
                "19800000");
        currentDate = DateUtil.toCompactDate(Calendar.getInstance());
        wifiEnable = DeviceInfo.isWifiConnected(context);
        auto_update_virusdb_status = preferences.getBoolean(
                ProtectionPref.auto_update_virusdb_status, Boolean.TRUE);
        // The update runs only for members, on Wi-Fi, with auto update on and a positive interval.
        if ((!MembershipUtil.isMember(context)) || !wifiEnable
                || !auto_update_virusdb_status || autoUpdateInterval <= 0) {
            return;
        }

        Logger.logDebug("ScheduleTaskManager", "DIALY_CHECK updateDBByWifi");
        // If parsing fails, the value left unparsed stays 0; a bad stored date with a good current
        // date gives a large difference and triggers an update.
        try {
            currentDayInt = Integer.parseInt(currentDate);
            dateInt = Integer.parseInt(stringvalue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Difference of the two compact date numbers, e.g. 20140310 − 20140303 = 7 meets an
        // interval of 7.
        if ((currentDayInt - dateInt) >= autoUpdateInterval) {
            ChargeManager.startProcessor16(null, context);
            // The date is stored right after the processor is started, whatever it later does.
            settings.putString(GeneralPref.auto_update_virus_DB_time, currentDate);
        }
    }
}
