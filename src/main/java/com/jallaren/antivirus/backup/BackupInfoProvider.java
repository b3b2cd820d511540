package com.jallaren.antivirus.backup;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jallaren.androidbackup.AppInfoProvider;
import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.Config;
import com.jallaren.androidbackup.ui.SettingsActivity;
import com.jallaren.antivirus.MemberActivity;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.guide.GuideSignin;

import java.util.Locale;

/**
 * The app's answers to the backup module: the signed-in account, this device and client, and the
 * screens the module opens in the app.
 */
public class BackupInfoProvider implements AppInfoProvider {
    private final Context context;

    public BackupInfoProvider(Context context) {
        // Prefers the application context so a long-lived provider does not hold an activity, and
        // falls back to the given context when there is none.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Override
    public boolean isRemoteEnabled() {
        // Follows the flag set on member card activation, so remote backup stays off in this
        // process until activation succeeds.
        return BackupFacade.isAutoBackup();
    }

    /**
     * The module's "up member" screens (2 a member-only item, 3 more storage, 4 Wi-Fi backup): the
     * member screen, which starts the subscription.
     */
    @Override
    public Intent getCommandIntent(int cmd) {
        // cmd is not read, so every command opens the same member screen. NEW_TASK is needed
        // because the intent may be started from the application context.
        return MemberActivity.createIntent(context, true, 111).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public String getUserAccount() {
        return MembershipUtil.getUser(context);
    }

    @Override
    public Intent getLoginIntent() {
        return new Intent(context, GuideSignin.class);
    }

    /** The account lives in the app's preferences, so it is current: a stored user is success. */
    @Override
    public void refreshBackup() {
        BackupManager.notifyUpdateResult(!MembershipUtil.isUserEmpty(context));
    }

    @Override
    public Intent getSettingsIntent() {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().toString();
    }

    /** Sent as the partner: the app's channel. */
    @Override
    public String getBirthYear() {
        return AntivirusHelper.getChannelId(context);
    }

    @Override
    public String getRegion() {
        // A fixed region code that does not follow the device locale.
        return "127";
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getChannel() {
        // The channel sent is the package name; the app's channel goes out through getBirthYear.
        return context.getPackageName();
    }

    @Override
    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Used when the package info cannot be read.
            return "1.0";
        }
    }

    @Override
    public String getDeviceId() {
        return AntivirusHelper.getImei(context);
    }

    @Override
    public int getUserFlag() {
        // 1 for a member, 0 otherwise.
        return MembershipUtil.isMember(context) ? 1 : 0;
    }

    @Override
    public String getUserName() {
        return MembershipUtil.getUser(context);
    }

    @Override
    public String getUserSecret() {
        return MembershipUtil.getUid(context);
    }

    @Override
    public String getUserToken() {
        // Read through the secure-string accessor of the contact prefs.
        return PrefsManager.getInstance(context).contactPrefs.getSecureString(BackupPref.password);
    }

    /** The backup server's address. */
    @Override
    public String getLocale() {
        return Config.getServerUrl();
    }
}
