package com.jallaren.androidbackup;

import android.content.Intent;

/**
 * What the hosting app tells the backup module: its account, device and client details, the
 * screens it opens for the module and the refresh of the account's backup state.
 */
public interface AppInfoProvider {
    /**
     * Adding a method here breaks every implementing class in the hosting app until that class
     * supplies the method.
     */
    boolean isRemoteEnabled();

    Intent getCommandIntent(int cmd);

    String getUserAccount();

    Intent getLoginIntent();

    /** Refreshes the account; the result comes back through BackupManager.notifyUpdateResult. */
    void refreshBackup();

    Intent getSettingsIntent();

    String getLanguage();

    String getBirthYear();

    String getRegion();

    String getOsVersion();

    String getChannel();

    String getVersionName();

    String getDeviceId();

    int getUserFlag();

    String getUserName();

    String getUserSecret();

    String getUserToken();

    /** The backup server's address that the module's requests go to. */
    String getLocale();
}
