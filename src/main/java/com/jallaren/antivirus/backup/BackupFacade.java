package com.jallaren.antivirus.backup;

import android.content.Context;

import com.jallaren.androidbackup.BackupManager;

/**
 * The main app's door to the privacy cloud backup module.
 */
public class BackupFacade {
    /**
     * Kept only in this static field, so it reads false again after the process restarts until
     * setAutoBackup is called.
     */
    private static boolean autoBackup;

    /** Set by the member card activation: on after it succeeds, off when it fails. */
    public static void setAutoBackup(boolean on) {
        autoBackup = on;
    }

    static boolean isAutoBackup() {
        return autoBackup;
    }

    /** Hands the module the app's details and starts its auto-backup alarm, once. */
    private static void install(Context context) {
        // A non-null backupHandler is taken to mean the module was already started, so repeated
        // calls do not start a second alarm.
        if (BackupManager.backupHandler == null) {
            BackupManager.startAutoBackup(context, new BackupInfoProvider(context));
        }
    }

    /** Opens the backup module's start screen (the home, report and member backup buttons). */
    public static void abortBackup(Context context) {
        // install runs first, so the module has the provider before its screen opens.
        install(context);
        BackupManager.openCloudRoot(context);
    }

    /** When the last backup finished, in milliseconds; 0 when there was none. */
    public static long getLastBackupTime(Context context) {
        return BackupManager.getLastBackupTime(context);
    }

    /*
     * After the sign-up, sign-in or password screens that the backup module sent the user to
     * (contact backup 16, restore 15), the module's start screen is opened again to go on.
     */
    public static void startBackup(Context context) {
        // This and the three methods below only reopen the start screen; none of them starts,
        // restores, stops or pauses anything itself.
        BackupManager.openCloudRoot(context);
    }

    public static void startRestore(Context context) {
        BackupManager.openCloudRoot(context);
    }

    public static void stopBackup(Context context) {
        BackupManager.openCloudRoot(context);
    }

    public static void pauseBackup(Context context) {
        BackupManager.openCloudRoot(context);
    }
}
