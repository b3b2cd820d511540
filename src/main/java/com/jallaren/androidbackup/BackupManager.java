/*
 * Static facade that coordinates backups. It holds the host's AppInfoProvider and answers account,
 * device and locale queries from it, with fixed fallbacks when no provider is set. It schedules a
 * repeating wake-up alarm that sends the auto-backup command to BackupService. It also registers
 * receivers that reschedule the alarm when the clock changes and restart the photo path lookup on
 * media mount or unmount. Service flows register one-shot BackupCallbacks in static fields, which
 * notifyUpdateResult fires and clears; stopBackup undoes what startAutoBackup set up.
 */
package com.jallaren.androidbackup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.jallaren.androidbackup.ui.PrivacyCloudRoot;

import java.io.File;
import java.util.ArrayList;

public class BackupManager {
    /**
     * Created once in startAutoBackup and reused afterwards, so scheduleAlarm and stopBackup
     * cancel the same alarm.
     */
    private static PendingIntent alarmIntent;
    /**
     * Non-null while registered; stopBackup unregisters and nulls it, so a later startAutoBackup
     * registers again.
     */
    private static BroadcastReceiver timeReceiver;
    private static BroadcastReceiver mediaReceiver;
    /**
     * DCIM directory paths appended by scanDirectory; joinDirs serializes them.
     */
    static ArrayList mediaDirs = new ArrayList();
    /**
     * Fired and cleared by notifyUpdateResult; BackupService sets remoteCallback for auto runs and
     * uploadCallback for remote runs.
     */
    public static BackupCallback remoteCallback;
    public static BackupCallback uploadCallback;
    public static BackupCallback autoCallback;
    /**
     * Host-supplied provider behind the account and device getters; it is null until
     * startAutoBackup stores it.
     */
    public static AppInfoProvider backupHandler;


    /**
     * Joins the paths with "~" and no trailing separator, e.g. [/a/DCIM, /b/DCIM] gives
     * "/a/DCIM~/b/DCIM"; an empty list gives an empty string.
     */
    static String joinDirs(){
        StringBuilder sb = new StringBuilder();
        for (int i=0; i< mediaDirs.size();i++){
            sb.append((String)mediaDirs.get(i));
            if (i != mediaDirs.size()-1){
                sb.append("~");
            }
        }

        return sb.toString();
    }

    public static void openCloudRoot(Context context) {
        Intent intent = new Intent(context, PrivacyCloudRoot.class);
        context.startActivity(intent);
    }

	public static boolean isRemoteEnabled() {
		if (null != backupHandler) {
			return backupHandler.isRemoteEnabled();
		}
		
		return false;
	}
        
    public static Intent getCommandIntent(int cmd) {
        return backupHandler == null ? null : backupHandler.getCommandIntent(cmd);
    }
    
    public static String getUserAccount() {
        String user = "";
        if (backupHandler != null) {
        	Logger.logDebug(" user account:" + backupHandler.getUserAccount());
            user = backupHandler.getUserAccount();
        }

        return user;
    }


    /**
     * Clearing the stored next time makes scheduleAlarm start a fresh full period from now with
     * the current interval.
     */
    public static void resetAutoBackupInterval(Context activity) {
        Logger.logDebug("change auto backup interval:" + PreferenceStore.getInstance(activity).getAutoBackupIntervalMillis());
        PreferenceStore.getInstance(activity).setAutoBackupNextTime(0);
        scheduleAlarm(activity);
    }

    public static void fetchPhotoPath(Context activity, ScanCallback callback) {
        //查找DCIM的所有文件路径
        Logger.logError("test","start getPhotoPath");
        // Each call starts its own scan thread and returns at once; callers in this class pass a
        // null callback.
        DcimScanThread thread = new DcimScanThread(activity, callback);
        thread.start();

    }

    /**
     * Stores the provider, creates the alarm intent and both receivers only once, and reschedules
     * the alarm on every call. A null context skips everything, including storing the provider.
     * The photo path lookup runs only until the store marks it finished.
     */
    public static void startAutoBackup(Context context, AppInfoProvider ah) {
        if (  context!= null) {
            backupHandler = ah;
            if (alarmIntent == null) {
                // 3: alarm-triggered auto backup command
                Intent it = BackupService.createCommandIntent(context, 3);
                alarmIntent = PendingIntent.getService(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The media receiver is registered only together with the time receiver, so both are
            // registered again after stopBackup clears them.
            if (timeReceiver == null) {
                timeReceiver = new TimeChangeReceiver();

                if (mediaReceiver == null) {
                    mediaReceiver = new MediaMountReceiver();
                }

                IntentFilter mediaIf = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
                mediaIf.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
                // Mount broadcasts carry a file: data URI, so the filter needs this scheme to
                // match them.
                mediaIf.addDataScheme("file");
                context.registerReceiver(mediaReceiver, mediaIf);

                IntentFilter timeIf = new IntentFilter(Intent.ACTION_TIME_CHANGED);
                context.registerReceiver(timeReceiver, timeIf);
            }

            scheduleAlarm(context);

            if (!PreferenceStore.getInstance(context).isPhotoPathFinish()) {
                fetchPhotoPath(context, null);
            }
        }
    }


    /**
     * Does nothing without a provider or an active network. Otherwise the listener is stored in a
     * static field before the service receives command 5.
     */
    public static void startRemoteBackup(Context c, BackupListener l) {
        Logger.logDebug(" remote backup...");
        if (backupHandler != null) {
            if (Config.isNetworkAvailable(c)) {
                BackupService.progressListener = l;
                // 5: remote backup command
                Intent it = BackupService.createCommandIntent(c, 5);
                c.startService(it);
            } else {
                Logger.logDebug(" remote backup return, no net");
            }
        }
    }


    /**
     * Delivers one result to each registered callback in the order auto, upload, remote. Each
     * field is nulled after its call, so a callback fires at most once per registration.
     */
    public static void notifyUpdateResult(boolean result) {
        Logger.logDebug("updateUserInfo result:" + result);
        if (autoCallback != null) {
            autoCallback.onResult(result);
            autoCallback = null;
        }
        if (uploadCallback != null) {
            uploadCallback.onResult(result);
            uploadCallback = null;
        }
        if (remoteCallback != null) {
            remoteCallback.onResult(result);
            remoteCallback = null;
        }
    }

    public static Intent getLoginIntent() {
        return backupHandler == null ? null : backupHandler.getLoginIntent();
    }
     public static void refreshBackup() {
        if (backupHandler != null) {
            backupHandler.refreshBackup();
        }
    }


    public static Intent getSettingsIntent() {
        return backupHandler == null ? null : backupHandler.getSettingsIntent();
    }
    /**
     * Each fallback below is returned only while no provider is set.
     */
    public static String getLanguage() {
        return backupHandler == null ? "en_US" : backupHandler.getLanguage();
    }

    public static String getBirthYear() {
        return backupHandler == null ? "1979" : backupHandler.getBirthYear();
    }

    public static String getRegion() {
        return backupHandler == null ? "127" : backupHandler.getRegion();
    }

    public static String getOsVersion() {
        return backupHandler == null ? "2.2" : backupHandler.getOsVersion();
    }

    public static String getChannel() {
        return backupHandler == null ? "" : backupHandler.getChannel();
    }

    public static String getVersionName() {
        return backupHandler == null ? "1.0" : backupHandler.getVersionName();
    }

    public static String getDeviceId() {
        return backupHandler == null ? "" : backupHandler.getDeviceId();
    }

    public static int getUserFlag() {
        return backupHandler == null ? 0 : backupHandler.getUserFlag();
    }
    public static String getUserName() {
        String user = "";
        if (backupHandler != null) {
        	Logger.logDebug(" user account:" + backupHandler.getUserName());
            user = backupHandler.getUserName();
        }
        return user;
    }

    public static String getUserSecret() {
        return backupHandler == null ? "" : backupHandler.getUserSecret();
    }

    public static String getUserToken() {
        return backupHandler == null ? "" : backupHandler.getUserToken();
    }

    public static String getLocale() {
        return backupHandler == null ? "" : backupHandler.getLocale();
    }

    /**
     * Cancels any existing alarm, then sets a repeating RTC wake-up alarm at the next interval
     * boundary counted from the stored next time, and saves that trigger. An interval under one
     * second returns early, leaving no alarm set.
     */
    static void scheduleAlarm(Context c) {
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarmIntent);
        long nextSetTime = PreferenceStore.getInstance(c).getAutoBackupNextTime();
        long currentTime = System.currentTimeMillis();
        long autoInterval = PreferenceStore.getInstance(c).getAutoBackupIntervalMillis();
        if (autoInterval < 1000L) {
            Logger.logDebug("wrong alarm interval:" + autoInterval);
            return;
        }

        long triggerTime;
        if (nextSetTime == 0) {
            triggerTime = currentTime + autoInterval;
            Logger.logDebug("init alarm interval:" + autoInterval);
        } else {
            if (currentTime < nextSetTime) {
                // The stored time is still ahead, so the wait is the remainder modulo the
                // interval. E.g. an interval of 60000 with the next time 150000 ms ahead triggers
                // 30000 ms from now; an exact multiple ahead triggers immediately.
                long diff = (nextSetTime - currentTime) % autoInterval;
                triggerTime = currentTime + diff;
                Logger.logDebug("setTime < triggerTime alarm interval:" + autoInterval);
            } else {
                // The stored time has passed, so the trigger is the next boundary after now. E.g.
                // 130000 ms late with an interval of 60000 gives 60000 - 10000 = 50000 ms from
                // now; an exact multiple late waits a full interval.
                long diff = currentTime - nextSetTime;
                long diff2 = autoInterval - (diff % autoInterval);
                triggerTime = currentTime + diff2;
                Logger.logDebug("setTime > triggerTime alarm interval:" + autoInterval);
            }
        }
        // Saving the computed trigger keeps later reschedules, such as after a clock change, on
        // the same phase.
        PreferenceStore.getInstance(c).setAutoBackupNextTime(triggerTime);
        am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, autoInterval, alarmIntent);
    }

    /**
     * Cancels the alarm, unregisters both receivers and stops the service. alarmIntent and
     * backupHandler are kept, and any exception from stopService is ignored.
     */
    public static void stopBackup(Context context) {
        if (context != null) {
            if (alarmIntent != null) {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(alarmIntent);
            }

            if (timeReceiver != null) {
                context.unregisterReceiver(timeReceiver);
                timeReceiver = null;
            }

            if (mediaReceiver != null) {
                context.unregisterReceiver(mediaReceiver);
                mediaReceiver = null;
            }

            try {
                Intent it = new Intent(context, BackupService.class);
                context.stopService(it);
            }catch (Exception e){

            }
        }
    }
    
    public static long getLastBackupTime(Context context){
        return PreferenceStore.getInstance(context).getLastBackup();
    }
    /**
     * Walks the tree depth-first and records each existing directory whose last segment equals
     * DCIM, ignoring case, without descending into it. Directories whose listing is null or empty
     * are skipped. This method never removes entries, so a repeated scan appends the same paths
     * again.
     */
    static void scanDirectory(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                // Takes the text after the last "/", e.g. "/sdcard/DCIM" gives "DCIM"; a path with
                // no "/" is used whole.
                String directory = path.substring(path.lastIndexOf("/") + 1);
                if (directory.equalsIgnoreCase("DCIM")) {
                    mediaDirs.add(path);
                } else {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (File f : files) {
                            scanDirectory(f.getPath());
                        }
                    }
                }
            }
        }
    }

}
