package com.jallaren.antivirus.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract;

import com.jallaren.antivirus.trafficmonitor.TrafficStats;
import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.antilost.AntilostManager;
import com.jallaren.antivirus.antilost.base.LocateMode;
import com.jallaren.antivirus.antiharass.sms.AntiHarassReceiver;
import com.jallaren.antivirus.antiradiation.RadiationPhoneStateListener;
import com.jallaren.antivirus.antimallink.MalLinkManager;
import com.jallaren.antivirus.cloud.model.SuspectUploader;
import com.jallaren.antivirus.protection.AppListManager;
import com.jallaren.antivirus.protection.PhoneRegionListener;
import com.jallaren.antivirus.protection.WebBlockManager;
import com.jallaren.antivirus.scan.BackgroundScanHandler;
import com.jallaren.antivirus.scan.MonitorHandler;
import com.jallaren.antivirus.scan.RealTimeProtectActivity;
import com.jallaren.antivirus.scan.SWIManager;
import com.jallaren.antivirus.scan.SWIManager$SWIReceiver;
import com.jallaren.antivirus.settings.AlarmScheduler;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.store.model.MonitoringStroeAppInstall;
import com.jallaren.antivirus.widget.WidgetHandler;
import com.jallaren.call.CallInterceptor;

import java.util.Timer;

/**
 * The app's long-running service. Every caller addresses it through createCommandIntent (or an
 * intent carrying the same "command" extra) and each command is handed to the helper that does
 * the work: 1 starts the protections, 2 and 3 web and link blocking, 4 the suspect upload, 5 the
 * real-time monitor, 6 and 7 the widget refresh, 8 ends a background scan, 14 the first-install
 * notification, 16 and 41 membership changes, 17-20 and 26 package events, 19 store installs, 22
 * and 23 screen on and off, 32-40 anti-lost. An intent without a command only keeps the service
 * running.
 */
public class MainService extends Service {
    static Context appContext;

    MainServiceHandler serviceHandler;
    BackgroundScanHandler scanHandler;
    /**
     * Background scans left before one run is skipped; see BackgroundScanTask.
     */
    int idleTicks = 0;
    boolean bgScanRunning = false;
    boolean screenOn = true;
    /**
     * Runs BackgroundScanTask while the screen is off; CleanupTask cancels it after screen-on.
     */
    Timer timer;
    /**
     * Token of the pending contact-count checks posted by ContactObserver.
     */
    Object lock;

    private ContactObserver contactObserver;
    private ScreenReceiverManager screenReceivers;
    private PowerManager.WakeLock wakeLock;
    private AntilostManager antilostManager;
    private SuspectUploader suspectUploader;
    private TrafficStats trafficStats;
    private AntiHarassReceiver antiHarassReceiver;
    private PhoneRegionListener phoneRegionListener;
    private RadiationPhoneStateListener radiationListener;
    private UninstallProtectMonitor uninstallProtectMonitor;

    public static Intent createCommandIntent(Context context, int command) {
        Intent intent = new Intent(context, MainService.class);
        intent.putExtra("command", command);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        serviceHandler = new MainServiceHandler(this);
        contactObserver = new ContactObserver(this, serviceHandler);
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
        screenReceivers = new ScreenReceiverManager(this);
        screenReceivers.register();
        // The scheduler's tasks live with the service: their alarms come back as COMMAND_RUN_TASK.
        ScheduleTaskManager.getInstance(this).start();
    }

    @Override
    public void onDestroy() {
        screenReceivers.unregister();
        ScheduleTaskManager.getInstance(this).stop();
        getContentResolver().unregisterContentObserver(contactObserver);
        serviceHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (scanHandler != null) {
            scanHandler.stopScan();
            scanHandler = null;
        }
        MonitorHandler.handleCommand(this, MonitorHandler.COMMAND_STOP);
        releaseWakeLock();
        if (trafficStats != null) {
            trafficStats.stop();
        }
        if (antiHarassReceiver != null) {
            antiHarassReceiver.release();
        }
        if (phoneRegionListener != null) {
            CallInterceptor.getInstance(this).removeFilter(phoneRegionListener);
            radiationListener.stopMonitoring();
            uninstallProtectMonitor.unregister();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart brings a null intent; the service then only keeps running.
        if (intent != null) {
            handleCommand(intent, intent.getIntExtra("command", 0));
        }
        return START_STICKY;
    }

    final void handleCommand(Intent intent, int command) {
        Logger.logDebug("AVService", "command " + command);
        String packageName = intent.getStringExtra("packageName");
        switch (command) {
            case 1:
                startProtection();
                break;
            case 2:
                WebBlockManager.handleCommand(this, intent);
                break;
            case 3:
                MalLinkManager.onBlockCommand(this, intent);
                break;
            case 4:
                if (suspectUploader == null) {
                    suspectUploader = new SuspectUploader(this, serviceHandler);
                }
                suspectUploader.upload();
                break;
            case 5:
                MonitorHandler.handleCommand(this, intent);
                break;
            case 6:
            case 7:
                WidgetHandler.handleCommand(this, intent);
                break;
            case 8:
                // The background scan has reported its cloud results.
                bgScanRunning = false;
                serviceHandler.post(new WakeLockReleaser(this));
                break;
            case 10:
                getTrafficStats().reload();
                break;
            case AlarmScheduler.COMMAND_RUN_TASK:
                ScheduleTaskManager.getInstance(this).runTaskIfDue(intent.getIntExtra(AlarmScheduler.EXTRA_TASK, 0));
                break;
            case 14:
                PrefsManager.getInstance(this).jallarenPrefs.putBoolean(GeneralPref.isFirstNotificationforInstall, false);
                startActivity(new Intent(this, RealTimeProtectActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 16:
                if (intent.getBooleanExtra("newmembership", false) && !intent.getBooleanExtra("oldmembership", false)) {
                    startProtection();
                }
                break;
            case 17:
                BackgroundScanHandler.addBGScanApk(this, packageName);
                SWIManager$SWIReceiver.scheduleDelayedScan(this, packageName);
                scanPackage(packageName);
                break;
            case 18:
                scanPackage(packageName);
                break;
            case 19:
                MonitoringStroeAppInstall.handleInstalled(this, packageName);
                break;
            case 20:
                AppListManager.refreshAllAppLists(this);
                break;
            case 22:
                screenOn = true;
                getTrafficStats().onScreenChanged(true);
                if (timer == null) {
                    timer = new Timer();
                }
                timer.schedule(new CleanupTask(this), 5000L);
                break;
            case 23:
                screenOn = false;
                getTrafficStats().onScreenChanged(false);
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // A first run after 5 minutes, then one an hour while the screen stays off.
                timer.schedule(new BackgroundScanTask(this), 5 * 60 * 1000L, 60 * 60 * 1000L);
                break;
            case 26:
                // The delayed scan of new installs that command 17 queued.
                if (scanHandler != null) {
                    scanHandler.stopScan();
                }
                scanHandler = new BackgroundScanHandler(this);
                scanHandler.startBGScan();
                break;
            case 32:
                getAntilostManager().setRunning(true);
                getAntilostManager().reportStatus();
                break;
            case 33:
                getAntilostManager().stop();
                getAntilostManager().reportStatus();
                break;
            case 34:
                // A call screen may cover the anti-lost lock screen; it is shown again.
                PreferenceStore antilostPrefs = PrefsManager.getInstance(this).antilostPrefs;
                if (antilostPrefs.getBoolean(AppStatePref.running, false)
                        && antilostPrefs.getBoolean(AppStatePref.is_locked, false)) {
                    getAntilostManager().getLockHandler().lock(LocateMode.Net);
                }
                break;
            case 35:
            case 37:
                // 35: the server's next-connection alarm; 37: the SIM card changed.
                ContentValues values = new ContentValues();
                values.put("Command", 82);
                getAntilostManager().sendValues(values);
                break;
            case 36:
                getAntilostManager().resendPending();
                break;
            case 38:
                getAntilostManager().reportStatus();
                break;
            case 39:
                getAntilostManager().dispatchCommand(intent.getIntExtra("AntiLostCommand", 0));
                break;
            case 40:
                getAntilostManager().getLockHandler().uploadPhoto();
                break;
            case 41:
                // Membership ended in the retail edition: the protections stop with the service.
                stopSelf();
                break;
            default:
                break;
        }
    }

    private void startProtection() {
        new ScanThread(this).start();
        if (PrefsAccessor.getBoolean(this, MainPref.IsRunMonitor)) {
            MonitorHandler.handleCommand(this, MonitorHandler.COMMAND_START);
        }
        MonitorHandler.handleCommand(this, MonitorHandler.COMMAND_MONITOR_STOREAPP);
        // Created now so that anti-lost resumes a lock, locate or connection left running.
        if (PrefsManager.getInstance(this).antilostPrefs.getBoolean(AppStatePref.running, false)) {
            getAntilostManager().setRunning(true);
        }
        serviceHandler.post(new ScheduledCheckRunnable(this));
        // Adds the anti-harass SMS and call filters to the interceptors.
        if (antiHarassReceiver == null) {
            antiHarassReceiver = new AntiHarassReceiver(this);
        }
        getTrafficStats().reload();
        // The call hooks (caller's region, vibrate on answer) and the uninstall guard, once.
        if (phoneRegionListener == null) {
            phoneRegionListener = new PhoneRegionListener(appContext);
            CallInterceptor.getInstance(this).addFilter(phoneRegionListener);
            radiationListener = new RadiationPhoneStateListener(appContext);
            radiationListener.startMonitoring();
            uninstallProtectMonitor = new UninstallProtectMonitor(appContext);
            uninstallProtectMonitor.register();
        }
        new GAStartThread(this).start();
        new BillingThread(this).start();
    }

    private void scanPackage(final String packageName) {
        new Thread() {
            @Override
            public void run() {
                SWIManager.scanInstalledPackage(appContext, packageName);
            }
        }.start();
    }

    private TrafficStats getTrafficStats() {
        if (trafficStats == null) {
            trafficStats = new TrafficStats(this);
        }
        return trafficStats;
    }

    private AntilostManager getAntilostManager() {
        if (antilostManager == null) {
            antilostManager = new AntilostManager(this);
        }
        return antilostManager;
    }

    /**
     * Restores the stored firewall rules (run by BillingThread before billing is restored).
     */
    final void applyTrafficRules() {
        SWIManager.startBackgroundScan(appContext, null);
    }

    /**
     * Runs after BackgroundScanTask started a scan: the wake lock keeps the scan going with the
     * screen off, for ten minutes at most or until command 8 ends it.
     */
    final void processPendingScan() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AVService:scan");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        bgScanRunning = true;
        serviceHandler.postDelayed(new WakeLockReleaser(this), 10 * 60 * 1000L);
    }

    final void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
