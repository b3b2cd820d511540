/*
 * Samples the device-wide mobile and Wi-Fi byte counters on a looper thread of its own, splits
 * each mobile delta among the apps that have connections, and saves per-app and total usage to the
 * stats database. PollTask drives updateTraffic through refresh every 3 s with the screen on or
 * every 90 s with it off, and display updates are posted to mainHandler as tasks. run must be
 * under way before loopHandler exists, and TransferHandlerTask hands that handler to the listener
 * so other threads can post to this one. stopMonitor only sets a flag; the next poll flushes
 * pending bytes and quits the looper.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrafficMonitorThread extends Thread {
    TrafficCallback listener;
    private JNIInterface trafficReader;
    private Context context;
    private Handler mainHandler;
    /**
     * Bound to this thread's looper in run and null before that, so onScreenChanged called earlier
     * throws inside its try and does nothing.
     */
    Handler loopHandler;

    /**
     * One AppTrafficRecord per uid seen in the previous poll, holding its last byte counts, last
     * change time, last save time and mobile bytes not yet saved.
     */
    List appRecords;

    private TrafficStatsDb dbManager;
    private PreferenceStore settings;

    /**
     * Counter readings from the previous sample, used as the baseline for the next delta.
     */
    private long lastMobileRxBytes;
    private long lastMobileTxBytes;
    private long lastWifiRxBytes;
    private long lastWifiTxBytes;
    /**
     * Mobile bytes counted since the last total save; saveMonthStats writes them.
     */
    private long pendingRxBytes;
    private long pendingTxBytes;
    /**
     * These hold System.nanoTime values, whereas lastCheckTime holds wall-clock milliseconds.
     */
    private long lastSampleTime;
    private long lastSaveTime;
    private int balanceDay;
    double currentSpeed;
    /**
     * Mobile bytes in the current billing period: loaded from the database, then increased by
     * every mobile delta.
     */
    long usedTraffic;
    long dayTrafficLimit;
    private long lastActiveTime;
    /**
     * Set once the close task is posted, so it is posted only once per quiet spell.
     */
    private boolean idle;
    int currentNetworkType;
    private boolean isApi8OrLater;
    private long lastCheckTime;
    boolean stopped;
    /**
     * 0 when the screen is on, 1 when it is off; PollTask polls every 3 s or every 90 s
     * accordingly.
     */
    int screenOffState;

    private Runnable pollTask;

    public TrafficMonitorThread(Context appContext, Handler mainHandler1,
                                TrafficCallback trafficcallback1) {
        listener = null;
        trafficReader = null;
        context = null;
        mainHandler = null;
        loopHandler = null;
        appRecords = null;
        dbManager = null;
        settings = null;
        screenOffState = 0;
        // Build.VERSION.SDK is the API level as a string; below 8, updateTraffic fills per-app
        // counts itself with distributeBytes.
        isApi8OrLater = Integer.parseInt(android.os.Build.VERSION.SDK) >= 8 ? true
                : false;
        // A single instance, so onScreenChanged can remove it from loopHandler before reposting
        // it.
        pollTask = new PollTask(this);

        listener = trafficcallback1;
        context = appContext;
        mainHandler = mainHandler1;

        stopped = false;
    }

    /**
     * Counts the apps taking traffic now, to divide the delta by. An app counts if it has no saved
     * record, if its rx or tx bytes grew, or if its last change was under 3 s (3000000000 ns)
     * before changeTime. Example: one new app, one grown and one unchanged for 10 s gives 2. It
     * must run before updateTraffic rewrites appRecords, because it compares against the old
     * values.
     */
    private int countChangedApps(List runningapps, long changeTime) {
        int changedAppCount = 0;

        int i = 0;
        for (i = 0; i < runningapps.size(); i++) {
            boolean isChanged = false;

            AppTrafficRecord appNow = (AppTrafficRecord) runningapps.get(i);

            for (int x = 0; x < appRecords.size(); x++) {
                AppTrafficRecord saveApp = (AppTrafficRecord) appRecords.get(x);

                if (appNow.uid != saveApp.uid)
                    continue;

                isChanged = true;
                if (appNow.rxBytes > saveApp.rxBytes || appNow.txBytes > saveApp.txBytes) {
                    changedAppCount++;
                } else if (changeTime - saveApp.lastChangeTime < 3000000000L) {
                    changedAppCount++;
                }

                break;
            }

            if (!isChanged) {
                changedAppCount++;
            }
        }

        return changedAppCount;
    }

    /**
     * Adds an app's mobile bytes to today's row and to the month row of the billing period that
     * starts on balanceDay; Calendar.MONTH is zero-based, hence the + 1.
     */
    private void saveDayStats(int targetUid, long txBytes, long rxBytes) {
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        DayAppStats dayAppStats = new DayAppStats();
        dayAppStats.year = calendar.get(Calendar.YEAR);
        dayAppStats.month = calendar.get(Calendar.MONTH) + 1;
        dayAppStats.day = calendar.get(Calendar.DAY_OF_MONTH);
        dayAppStats.uid = targetUid;
        dayAppStats.uplinkMobileSize = txBytes;
        dayAppStats.downlinkMobileSize = rxBytes;
        dbManager.saveDayAppStats(dayAppStats, true);

        MonthAppStats monthAppStats;
        monthAppStats = new MonthAppStats();
        monthAppStats.uid = targetUid;
        monthAppStats.uplinkMobileSize = txBytes;
        monthAppStats.downlinkMobileSize = rxBytes;
        dbManager.saveMonthAppStatsByBillingDay(monthAppStats, true, balanceDay);
    }

    /**
     * Same as saveDayStats, but for the device totals instead of one uid.
     */
    private void saveMonthStats(long txBytes, long rxBytes) {
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        DayTotalStats dayTotalStats = new DayTotalStats();
        dayTotalStats.year = calendar.get(Calendar.YEAR);
        dayTotalStats.month = calendar.get(Calendar.MONTH) + 1;
        dayTotalStats.day = calendar.get(Calendar.DAY_OF_MONTH);
        dayTotalStats.uplinkMobileSize = txBytes;
        dayTotalStats.downlinkMobileSize = rxBytes;
        dbManager.saveDayTotalStats(dayTotalStats, true);

        MonthTotalStats monthTotalStats;
        monthTotalStats = new MonthTotalStats();
        monthTotalStats.uplinkMobileSize = txBytes;
        monthTotalStats.downlinkMobileSize = rxBytes;
        dbManager.saveMonthTotalStatsByBillingDay(monthTotalStats, true,
                balanceDay);
    }

    /**
     * Gives each app an equal share of the mobile delta as its rx and tx counts, added to its
     * saved counts when it has a record. Integer division drops the remainder: 1000 rx bytes over
     * 3 apps adds 333 to each. When the share is above zero, the raised counts make the later
     * steps treat each app as changed.
     */
    private void distributeBytes(List apps, long bytesDeltaRx, long bytesDeltaTx) {

        for (int i = 0; i < apps.size(); i++) {
            AppTrafficRecord infoNow = (AppTrafficRecord) apps.get(i);

            boolean isFound = false;

            for (int x = 0; x < appRecords.size(); x++) {
                AppTrafficRecord saveApp = (AppTrafficRecord) appRecords.get(x);

                if (infoNow.uid != saveApp.uid)
                    continue;

                infoNow.rxBytes = saveApp.rxBytes + bytesDeltaRx / apps.size();
                infoNow.txBytes = saveApp.txBytes + bytesDeltaTx / apps.size();
                isFound = true;
                break;
            }

            if (!isFound) {
                infoNow.rxBytes = bytesDeltaRx / apps.size();
                infoNow.txBytes = bytesDeltaTx / apps.size();
            }
        }
    }

    /**
     * Runs one sample: turns the four counters into non-negative deltas, charges the mobile delta
     * to apps in equal shares, and saves pending bytes every 15 s or when shouldClear is set. It
     * then updates speed and idle state, posting UI tasks only if updateUI is set. An empty apps
     * list with shouldClear flushes and drops every record, as PollTask does on stop.
     */
    void updateTraffic(List apps, boolean shouldClear, boolean updateUI) {
        long updateTime = System.nanoTime();
        currentNetworkType = DeviceInfo.getNetworkType(context);

        long currentnetflowMobileRxBytes = this.trafficReader.getMobileRxBytes();
        long currentnetflowMobileTxBytes = this.trafficReader.getMobileTxBytes();
        long currentnetflowWifiRxBytes = this.trafficReader.getWifiRxBytes();
        long currentnetflowWifiTxBytes = this.trafficReader.getWifiTxBytes();

        long bytesDeltaMobileRx = 0L;
        // A first valid reading after a negative baseline counts as 0, not the whole counter.
        // Otherwise a drop, such as a reset from 5000 to 200, gives -4800 and is clamped to 0,
        // while 1000 then 1500 gives 500. The other three counters follow the same rule.
        if (currentnetflowMobileRxBytes >= 0L && lastMobileRxBytes < 0L) {
            bytesDeltaMobileRx = 0L;
        } else {
            bytesDeltaMobileRx = currentnetflowMobileRxBytes - lastMobileRxBytes;
            if (bytesDeltaMobileRx < 0L) {
                bytesDeltaMobileRx = 0L;
            }
        }
        // The baseline advances even when the delta was clamped, so the next sample measures from
        // this reading.
        lastMobileRxBytes = currentnetflowMobileRxBytes;

        long bytesDeltaMobileTx = 0L;
        if (currentnetflowMobileTxBytes >= 0L && lastMobileTxBytes < 0L) {
            bytesDeltaMobileTx = 0L;
        } else {
            bytesDeltaMobileTx = currentnetflowMobileTxBytes - lastMobileTxBytes;
            if (bytesDeltaMobileTx < 0L) {
                bytesDeltaMobileTx = 0L;
            }
        }
        lastMobileTxBytes = currentnetflowMobileTxBytes;

        long bytesDeltaWifiRx = 0L;
        if (currentnetflowWifiRxBytes >= 0L && lastWifiRxBytes < 0L) {
            bytesDeltaWifiRx = 0L;
        } else {
            bytesDeltaWifiRx = currentnetflowWifiRxBytes - lastWifiRxBytes;
            if (bytesDeltaWifiRx < 0L) {
                bytesDeltaWifiRx = 0L;
            }
        }
        lastWifiRxBytes = currentnetflowWifiRxBytes;

        long bytesDeltaWifiTx = 0L;
        if (currentnetflowWifiTxBytes >= 0L && lastWifiTxBytes < 0L) {
            bytesDeltaWifiTx = 0L;
        } else {
            bytesDeltaWifiTx = currentnetflowWifiTxBytes - lastWifiTxBytes;
            if (bytesDeltaWifiTx < 0L) {
                bytesDeltaWifiTx = 0L;
            }
        }
        lastWifiTxBytes = currentnetflowWifiTxBytes;

        if (!isApi8OrLater && apps.size() > 0
                && (bytesDeltaMobileRx > 0L || bytesDeltaMobileTx > 0L)) {
            distributeBytes(apps, bytesDeltaMobileRx, bytesDeltaMobileTx);
        }
        // Record count before this sample; it is compared at the end to decide on ConnCountTask.
        int beforeChangeAppCount = appRecords.size();
        int curAppCount = countChangedApps(apps, updateTime);

        // If no app counts as active, the delta is split over all apps; with an empty list the
        // loop below never divides.
        if (curAppCount <= 0)
            curAppCount = apps.size();

        for (int i = 0; i < apps.size(); i++) {
            AppTrafficRecord newapp = (AppTrafficRecord) apps.get(i);
            boolean isFound = false;

            for (int x = 0; x < appRecords.size(); x++) {
                AppTrafficRecord oldapp = (AppTrafficRecord) appRecords.get(x);
                if (newapp.uid != oldapp.uid)
                    continue;

                isFound = true;

                // Example: a 900-byte mobile delta with 3 active apps adds 300 to each app's
                // pending bytes. An app whose counts did not grow still gets a share for 3 s after
                // its last change.
                if (newapp.rxBytes > oldapp.rxBytes || newapp.txBytes > oldapp.txBytes) {
                    oldapp.txBytes = newapp.txBytes;
                    oldapp.rxBytes = newapp.rxBytes;
                    oldapp.lastChangeTime = updateTime;
                    oldapp.pendingTxBytes = oldapp.pendingTxBytes + bytesDeltaMobileTx / curAppCount;
                    oldapp.pendingRxBytes = oldapp.pendingRxBytes + bytesDeltaMobileRx / curAppCount;
                } else if (updateTime - oldapp.lastChangeTime < 3000000000L) {
                    oldapp.pendingTxBytes = oldapp.pendingTxBytes + bytesDeltaMobileTx / curAppCount;
                    oldapp.pendingRxBytes = oldapp.pendingRxBytes + bytesDeltaMobileRx / curAppCount;
                }

                // Saves per app every 15 s (15000000000 ns), on the record's first save, or
                // whenever shouldClear is set.
                if (oldapp.lastSaveTime <= 0L
                        || updateTime - oldapp.lastSaveTime >= 15000000000L
                        || shouldClear) {
                    oldapp.lastSaveTime = updateTime;

                    if (oldapp.pendingTxBytes + oldapp.pendingRxBytes > 0L) {
                        try {
                            saveDayStats(oldapp.uid, oldapp.pendingTxBytes, oldapp.pendingRxBytes);
                        } catch (Exception ex) {
                        }
                        oldapp.pendingRxBytes = oldapp.pendingTxBytes = 0L;
                    }
                }

                break;
            }

            // A new uid starts with its share of this delta and becomes a saved record.
            if (!isFound) {
                newapp.lastChangeTime = updateTime;
                newapp.pendingTxBytes += bytesDeltaMobileTx / curAppCount;
                newapp.pendingRxBytes += bytesDeltaMobileRx / curAppCount;
                appRecords.add(newapp);
            }
        }

        // Apps missing from apps have their pending bytes saved before removal, and i-- keeps the
        // index on the element shifted into slot i.
        for (int i = 0; i < appRecords.size(); i++) {
            AppTrafficRecord currentApp = (AppTrafficRecord) appRecords.get(i);

            boolean isFound = AppListHelper.containsUid(currentApp.uid, apps);

            if (!isFound) {
                if (currentApp.pendingTxBytes + currentApp.pendingRxBytes > 0L) {
                    try {
                        saveDayStats(currentApp.uid, currentApp.pendingTxBytes, currentApp.pendingRxBytes);
                    } catch (Exception ex) {
                    }
                }

                appRecords.remove(i);
                i--;
            }
        }

        // Only mobile bytes count toward usedTraffic and the totals; Wi-Fi deltas feed only speed
        // and idle detection.
        usedTraffic += bytesDeltaMobileRx + bytesDeltaMobileTx;
        pendingTxBytes += bytesDeltaMobileTx;
        pendingRxBytes += bytesDeltaMobileRx;

        boolean bytesChange = false;
        // Idle means no mobile or Wi-Fi bytes in this sample and 12 s (12000000000 ns) since the
        // last active one. bytesChange is set so ConnCountTask is not posted as well.
        if (bytesDeltaMobileRx + bytesDeltaMobileTx <= 0L
                && bytesDeltaWifiRx + bytesDeltaWifiTx <= 0L
                && updateTime - lastActiveTime >= 12000000000L) {
            currentSpeed = 0.0D;
            bytesChange = true;
            if (!idle && updateUI) {
                idle = true;
                mainHandler.post(new CloseTrafficTask(this));
            }
        } else {
            if (bytesDeltaMobileRx + bytesDeltaMobileTx > 0L || bytesDeltaWifiRx + bytesDeltaWifiTx > 0L) {
                lastActiveTime = updateTime;
            }

            double speed = 0.0;
            // Speed is all four deltas over the seconds since the previous sample, so 6000 bytes
            // over 3 s gives 2000 bytes per second; a timeDelta of 0 leaves it at 0.
            double timeDelta = (updateTime - lastSampleTime) / 1E9D;
            if (timeDelta > 0)
                speed = (bytesDeltaMobileRx + bytesDeltaMobileTx + bytesDeltaWifiRx + bytesDeltaWifiTx) / timeDelta;
            // Posting a show task also clears idle, so a later quiet spell posts CloseTrafficTask
            // again.
            if (currentSpeed != speed || speed > 0.0D) {
                if (updateUI) {
                    idle = false;
                    currentSpeed = speed;
                    mainHandler.post(new ShowTrafficTask(this));
                    bytesChange = true;
                }
            }
        }

        lastSampleTime = updateTime;

        // Totals follow the same 15 s or shouldClear rule as the per-app saves, with their own
        // lastSaveTime; it starts at 0, so the first sample saves at once.
        if (lastSaveTime == 0L || updateTime - lastSaveTime >= 15000000000L
                || shouldClear) {
            lastSaveTime = updateTime;

            if (pendingTxBytes > 0L || pendingRxBytes > 0L) {
                try {
                    saveMonthStats(pendingTxBytes, pendingRxBytes);
                } catch (Exception ex) {

                }

                pendingTxBytes = 0L;
                pendingRxBytes = 0L;
            }
        }

        // Posts a connection-count update only when no show or close task went out in this sample
        // and the number of tracked apps changed.
        if (!idle && !bytesChange && updateUI) {
            if (beforeChangeAppCount != appRecords.size()) {
                mainHandler.post(new ConnCountTask(this));
            }
        }
    }

    /**
     * Creates the reader, database and record list and loads the starting values; run calls it
     * before the first poll is posted.
     */
    private void initState() {
        settings = PrefsManager.getInstance(context).trafficPrefs;
        trafficReader = new JNIInterface();
        appRecords = new ArrayList();
        dbManager = new TrafficStatsDb(context, true);
        currentSpeed = 0.0D;
        pendingRxBytes = pendingTxBytes = lastSampleTime = lastSaveTime = lastCheckTime = usedTraffic = dayTrafficLimit = 0L;
        // Startup counts as active, so no close task is posted until 12 s of quiet have passed.
        lastActiveTime = System.nanoTime();
        idle = false;

        try {
            // Baseline counters, so the first delta covers only traffic after startup; a negative
            // reading is handled by the first-valid-reading rule in updateTraffic.
            lastMobileRxBytes = trafficReader.getMobileRxBytes();
            lastMobileTxBytes = trafficReader.getMobileTxBytes();
            lastWifiRxBytes = trafficReader.getWifiRxBytes();
            lastWifiTxBytes = trafficReader.getWifiTxBytes();
        } catch (Exception ex) {
        }

        try {
            balanceDay = this.settings.getInt(TrafficAdjustPref.balance_day, 1);
            // usedTraffic resumes from the stored total of the current billing period; reloadLimit
            // repeats this load.
            MonthTotalStats monthTotalStats = this.dbManager.queryMonthTotalStatsByBillingDay(null, balanceDay);
            usedTraffic = monthTotalStats.downlinkMobileSize + monthTotalStats.uplinkMobileSize;
            // The limit defaults to 30720 * 1024 = 31457280 when the preference is unset.
            dayTrafficLimit = this.settings.getLong(TrafficAdjustPref.traffic_limit, 30720L * 1024);
        } catch (Exception ex) {
        }

        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm.isScreenOn()) {
                screenOffState = 0;
            } else {
                screenOffState = 1;
            }
        } catch (Exception ex) {
        }

        currentNetworkType = DeviceInfo.getNetworkType(context);
    }

    /**
     * Called by PollTask on each tick. It reloads limits when more than 60 s of wall-clock time
     * have passed since the last check, or when the clock moved back so that lastCheckTime is
     * after now; the first call skips this because lastCheckTime is 0.
     */
    final void refresh() {
        long now = System.currentTimeMillis();
        if (lastCheckTime > 0
                && (lastCheckTime - now > 0 || now - lastCheckTime > 60000L)) {
            reloadLimit();
        }

        lastCheckTime = now;
        updateTraffic(AppListHelper.getConnectingApps(context, trafficReader), false, true);
    }

    /**
     * Resets the quiet timer, so the idle close comes at least 12 s later.
     */
    public void markActive() {
        lastActiveTime = System.nanoTime();
    }

    /**
     * Reads the screen state from PowerManager, then cancels the pending poll and runs one now, so
     * the new 3 s or 90 s interval applies without waiting out the old one.
     */
    public void onScreenChanged(boolean flag) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm.isScreenOn()) {
                screenOffState = 0;
            } else {
                screenOffState = 1;
            }
            loopHandler.removeCallbacks(pollTask);
            loopHandler.post(pollTask);
        } catch (Exception ex) {
        }
    }

    /**
     * Only sets the flag; the looper quits at the next poll, which can be up to 90 s away with the
     * screen off.
     */
    public void stopMonitor() {
        stopped = true;
    }

    /**
     * Reloads the billing day, used total and limit, replacing usedTraffic with the stored value,
     * then clears idle and posts a show task. An exception stops the reload at that point.
     */
    public void reloadLimit() {
        try {
            balanceDay = this.settings.getInt(TrafficAdjustPref.balance_day, 1);
            MonthTotalStats monthly = this.dbManager
                    .queryMonthTotalStatsByBillingDay(null, balanceDay);
            usedTraffic = monthly.downlinkMobileSize + monthly.uplinkMobileSize;

            dayTrafficLimit = this.settings.getLong(TrafficAdjustPref.traffic_limit, 30720L * 1024);

            idle = false;
            currentNetworkType = DeviceInfo.getNetworkType(context);
            mainHandler.post(new ShowTrafficTask(this));
        } catch (Exception ex) {
        }
    }


    @Override
    public void run() {
        // Looper.prepare must precede new Handler(), which binds to this thread's looper.
        Looper.prepare();
        initState();
        loopHandler = new Handler();
        loopHandler.post(pollTask);
        mainHandler.post(new TransferHandlerTask(this));
        // Blocks until PollTask quits the looper after stopMonitor; the cleanup below runs only
        // then.
        Looper.loop();

        dbManager.close();
        trafficReader.freeAll();
        appRecords = null;
    }
}
