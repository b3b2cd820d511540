/*
 * Service that runs the remote backup (command 5) and the alarm-triggered automatic backup
 * (command 3). If the stored account differs from the provider's user name, a run first
 * re-authenticates with a login listener that continues the flow. Otherwise it sets its running
 * flag, registers a callback in BackupManager and asks the provider to refresh; the refresh result
 * drives the upload. The finish methods clear the flag and the callback and stop the service once
 * neither run is active.
 */
package com.jallaren.androidbackup;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.jallaren.androidbackup.cloud2.CloudOperationHelper;
import com.jallaren.androidbackup.cloud2.DialogListener;

public class BackupService extends Service {
    /**
     * Static so the upload callbacks can forward remote backup events to the listener given to
     * BackupManager.startRemoteBackup.
     */
    public static BackupListener progressListener;
    /**
     * Package-visible so AutoLoginCallback can clear it on failure; stopIfIdle reads it together
     * with remoteRunning.
     */
    boolean autoRunning;
    private boolean remoteRunning ;

    /**
     * Codes handled are 3 for auto backup and 5 for remote backup.
     */
    public static Intent createCommandIntent(Context context, int cmd) {
        Intent intent = new Intent(context, BackupService.class);
        intent.putExtra("command", cmd);
        return intent;
    }

    /**
     * Saves the new account name and clears the access token before authentication starts, so
     * isAccountChanged is false afterwards even if the login then fails.
     */
    private void loginAndBackup(final DialogListener listener) {
        final PreferenceStore preferenceStore = PreferenceStore.getInstance(getApplicationContext());
        Logger.logError("test","Backup account changed!");
        //if account changed.it is must userRegister.
        preferenceStore.setAccount(BackupManager.getUserName());
        preferenceStore.setAccessToken("");
        CloudOperationHelper.getInstance(getApplicationContext()).startAuth(BackupManager.getUserName(),BackupManager.getUserToken(),listener);
    }
    private boolean isAccountChanged() {
        final PreferenceStore preferenceStore = PreferenceStore.getInstance(getApplicationContext());
        String currentAccount = preferenceStore.getAccount();
        if(!TextUtils.equals(BackupManager.getUserName(), currentAccount)) {
            return true;
        }
        return false;
    }
    final void startAutoBackup() {
        Logger.logDebug("begin auto backup...");
        // The flag keeps stopIfIdle from stopping the service while the refresh result is pending.
        autoRunning = true;
        BackupManager.remoteCallback = new AutoLoginCallback(this);
        BackupManager.refreshBackup();
    }

    final void startRemoteBackup() {
        remoteRunning = true;
        BackupManager.uploadCallback = new RemoteBackupCallback(this);
        BackupManager.refreshBackup();
    }

    final void finishAutoBackup() {
        autoRunning = false;
        BackupManager.remoteCallback = null;
        stopIfIdle();
    }

    final void finishRemoteBackup() {
        remoteRunning = false;
        BackupManager.uploadCallback = null;
        stopIfIdle();
    }

    final void stopIfIdle() {
        if (!autoRunning && !remoteRunning) {
            Logger.logDebug("stop backup service");
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A redelivered null intent carries no command, so nothing runs.
            return START_STICKY;
        }

        // An absent extra becomes 1, which matches no case, so the service keeps running without
        // doing anything.
        int cmd = intent.getIntExtra("command", 1);

        switch (cmd) {
            // remote backup request
            case 5:
                Logger.logDebug("cmd: remote backup...");
                if (!TextUtils.isEmpty(BackupManager.getUserToken())) {
                    if (isAccountChanged()) {
                        loginAndBackup(new RemoteLoginListener(this));
                    } else {
                        startRemoteBackup();
                    }
                } else {
                    Logger.logDebug("something wrong: password is null, return");
                    stopIfIdle();
                }
                break;
            // alarm-triggered auto backup
            case 3:
                Logger.logDebug("cmd: alarm autobackup...");
                // Needs charging, a non-empty user token and Wi-Fi all at once; if any is lacking,
                // this start ends without a backup.
                if (PhoneNumbers.isCharging(BackupService.this) && !TextUtils.isEmpty(BackupManager.getUserToken()) && PhoneNumbers.isWifi(BackupService.this)) {
                    if (isAccountChanged()) {
                        loginAndBackup(new AutoLoginListener(this));
                    }else {
                        startAutoBackup();
                    }
                } else {
                    Logger.logDebug("something wrong: password is null, charging? , wiif, return");
                    stopIfIdle();
                }
                break;
        }

        return START_STICKY;
    }
}
