/*
 * Watches package events and download folders, and credits store points when an installed package
 * has store app info. startMonitoring registers this receiver for package added, replaced and
 * changed broadcasts. It also starts a directory watcher on each of five fixed folders. onReceive
 * forwards each such package name, except this app's own, to MainService with command 19.
 * handleInstalled is a static entry: it marks the app Installed, adds its coins to the balance,
 * notifies the user and broadcasts the change.
 */
package com.jallaren.antivirus.store.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallaren.android.ApkInstallHelper;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.control.ProtectionManager;
import com.jallaren.antivirus.scan.DirectoryWatcher;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.store.billing.AppInfo;
import com.jallaren.antivirus.store.billing.DownloadStatus;
import com.jallaren.antivirus.store.billing.StoreDatabase;
import com.jallaren.antivirus.store.billing.StoreHelper;
import com.jallaren.antivirus.store.ui.ScoreAppListActivity;

public class MonitoringStroeAppInstall extends BroadcastReceiver {

    private ContextWrapper contextWrapper;
    /**
     * Static, so the context from the most recent constructor call is the one used by every
     * instance's watchers.
     */
    private static Context appContext;

    /**
     * Sized 5 to match the five entries of downloadDirs; a longer list would throw
     * ArrayIndexOutOfBoundsException in startMonitoring.
     */
    private DirectoryWatcher[] watchers;

    private String [] downloadDirs;

    public MonitoringStroeAppInstall(ContextWrapper cw,  Context ctx) {

        watchers = new DirectoryWatcher[5];

        appContext = ctx;
        contextWrapper = cw;
    }

    public static void handleInstalled(Context context, String packageName) {

        StoreDatabase database = StoreDatabase.getInstance(context);
        AppInfo app = StoreHelper.getAppInfo(context, packageName);
        if (app != null) {
            String pkg = app.getPackageName();
            // The balance is read before crediting so the broadcast can carry the old total. A
            // non-numeric balance throws here, outside the try, and nothing is recorded or
            // credited.
            int oldPoint = Integer.valueOf(MembershipUtil.getPointsBalance(context));
            if (pkg != null) {

                ProtectionManager.getInstance(context).recordSecondary(pkg);
                String appPoints = database.getSoftCoins(pkg);

                try {
                    // Status is set before the coins are parsed, so a non-numeric coin value still
                    // leaves the app Installed while the credit, notification and broadcast are
                    // skipped.
                    database.updateStatus(pkg, DownloadStatus.Installed.ordinal());
                    // Example: a balance of "100" and coins of "20" store "120", raise
                    // notificationBalance by 20, and broadcast appScore 20 with totalScore 100.
                    int point = Integer.valueOf(appPoints).intValue()
                            + Integer.valueOf(MembershipUtil.getPointsBalance(context)).intValue();
                    int currentPoint = AppSettings.getIntSetting(context,
                        GeneralPref.notificationBalance, 0)
                            + Integer.valueOf(appPoints).intValue();
                    AppSettings.setIntSetting(context, GeneralPref.notificationBalance, currentPoint);

                    MembershipUtil.setPointsBalance(context, String.valueOf(point));
                    boolean isCurrentTask = ApkInstallHelper.isActivityInFront(context,
                        ScoreAppListActivity.class.getName());

                    // The broadcast below goes out either way, and isCurrentTask tells receivers
                    // whether the score list was in front.
                    if (!isCurrentTask) {                              
                        TrafficNotifier.showMultiChargesNotification(context);
                       VirusNotifier.playAlertSound(context);

                    }
                    sendScoreBroadcast(context, "dowaload_completed", Integer.valueOf(appPoints)
                            .intValue(), oldPoint, isCurrentTask);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try, so it happens even when crediting threw.
                ChargeManager.startProcessor44(null, context);
            }
        }
    }

    public static void sendScoreBroadcast(Context context, String action, int appScore,
            int totalScore, boolean isCurrentTask) {

        Intent intent = new Intent(action);
        intent.putExtra("appScore", appScore);
        intent.putExtra("totalScore", totalScore);
        intent.putExtra("isCurrentTask", isCurrentTask);
        context.sendBroadcast(intent);

    }

    /**
     * The three filters differ only by action; each matches package: data URIs, whose
     * scheme-specific part is the package name read in onReceive.
     */
    public void startMonitoring() {

        IntentFilter filter1 = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        filter1.addDataScheme("package");
        filter1.setPriority(Integer.MAX_VALUE);

        IntentFilter filter2 = new IntentFilter("android.intent.action.PACKAGE_REPLACED");
        filter2.addDataScheme("package");
        filter2.setPriority(Integer.MAX_VALUE);

        IntentFilter filter3 = new IntentFilter("android.intent.action.PACKAGE_CHANGED");
        filter3.addDataScheme("package");
        filter3.setPriority(Integer.MAX_VALUE);

        this.contextWrapper.registerReceiver(this, filter1);
        this.contextWrapper.registerReceiver(this, filter2);
        this.contextWrapper.registerReceiver(this, filter3);

        downloadDirs = new String[] { "/sdcard/download",  "/sdcard/bluetooth",
                "/sdcard/downloads/bluetooth", "/mnt/emmc/downloads/bluetooth",
                "/sdcard/ucdownloads"};

        for (int i = 0; i < downloadDirs.length; i++) {
            watchers[i] = new DirectoryWatcher(downloadDirs[i], appContext);
            watchers[i].startWatching();
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Nothing is forwarded while the guide should still be shown.
        if (!AntivirusHelper.shouldShowGuide(context)) {
            String packageName = intent.getData().getSchemeSpecificPart();

            if (packageName != null && packageName.length() != 0) {
                // Events about this app itself are ignored.
                if (packageName.equalsIgnoreCase(context.getPackageName())) {
                    return;
                }

                Intent serviceIntent = new Intent();
                serviceIntent.setClass(context, MainService.class);
                serviceIntent.putExtra("packageName", packageName);

                if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())
                        || "android.intent.action.PACKAGE_CHANGED".equals(intent.getAction())
                        || "android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())) {

                    serviceIntent.putExtra("command", 19);
                    context.startService(serviceIntent);

                }
            }
        }

    }
}
