package com.jallaren.antivirus.settings;

import android.content.Context;

import com.jallaren.datetime.DateUtil;

import java.util.Calendar;

/**
 * Static reads and writes of the GeneralPref keys, kept in PrefsManager's jallarenPrefs. Times are
 * stored as DateUtil.toCompactDateTime strings (yyyyMMddHHmm), which DateUtil.parseTime reads back;
 * an unset string reads as "".
 */
public final class AppSettings {

    private AppSettings() {
    }

    private static PreferenceStore store(Context context) {
        return PrefsManager.getInstance(context).jallarenPrefs;
    }

    // plain typed access

    public static String getString(Context context, GeneralPref key) {
        return store(context).getString(key, "");
    }

    public static void setStringSetting(Context context, GeneralPref key, String value) {
        store(context).putString(key, value);
    }

    public static int getIntSetting(Context context, GeneralPref key, int defValue) {
        return store(context).getInt(key, defValue);
    }

    public static void setIntSetting(Context context, GeneralPref key, int value) {
        store(context).putInt(key, value);
    }

    public static long getLongValue(Context context, GeneralPref key) {
        return store(context).getLong(key, 0L);
    }

    public static void setLongSetting(Context context, GeneralPref key, long value) {
        store(context).putLong(key, value);
    }

    public static void setBooleanSetting(Context context, GeneralPref key, boolean value) {
        store(context).putBoolean(key, value);
    }

    /** The flag stored under the key, true while nothing is stored (as PrefsAccessor.getBoolean). */
    public static boolean getBoolean(Context context, GeneralPref key) {
        return store(context).getBoolean(key, true);
    }

    // versions and install

    public static boolean isFirstRun(Context context) {
        return store(context).getBoolean(GeneralPref.isFirstRun, true);
    }

    /** Version code before the last upgrade, 0 when none was recorded. */
    public static int getOldVersionCode(Context context) {
        return store(context).getInt(GeneralPref.oldversionCode, 0);
    }

    /** Version code whose upgrade work last ran, 0 on a fresh install. */
    public static int getCurrentVersionCode(Context context) {
        return store(context).getInt(GeneralPref.currentversioncode, 0);
    }

    public static void setCurrentVersionCode(Context context, int versionCode) {
        store(context).putInt(GeneralPref.currentversioncode, versionCode);
    }

    public static void setCoverInstall(Context context, boolean coverInstall) {
        store(context).putBoolean(GeneralPref.isCoverInstall, coverInstall);
    }

    /** Null when no edition id was stored. */
    public static String getEditionId(Context context) {
        return store(context).getString(GeneralPref.edtionid);
    }

    public static void setEditionId(Context context, String editionId) {
        store(context).putString(GeneralPref.edtionid, editionId);
    }

    public static String getInstalledNQProduct(Context context) {
        return getString(context, GeneralPref.installedNQProduct);
    }

    public static void setInstalledNQProduct(Context context, String products) {
        setStringSetting(context, GeneralPref.installedNQProduct, products);
    }

    public static String getIncomingPhoneNumberVersion(Context context) {
        return getString(context, GeneralPref.incoming_phonenumber_version);
    }

    public static void setShowFirstDialog(Context context, boolean show) {
        store(context).putBoolean(GeneralPref.showfirstdialog, show);
    }

    public static boolean getHideSecretBox(Context context) {
        return store(context).getBoolean(GeneralPref.hide_secret_box, false);
    }

    public static void setHideSecretBox(Context context, boolean hide) {
        store(context).putBoolean(GeneralPref.hide_secret_box, hide);
    }

    // shortcuts

    public static String getLauncherShortcutName(Context context) {
        return getString(context, GeneralPref.launcher_shortcut_name);
    }

    public static void setLauncherShortcutName(Context context, String name) {
        setStringSetting(context, GeneralPref.launcher_shortcut_name, name);
    }

    public static String getOptimizeShortcutName(Context context) {
        return getString(context, GeneralPref.optimize_shortcut_name);
    }

    public static void setOptimizeShortcutName(Context context, String name) {
        setStringSetting(context, GeneralPref.optimize_shortcut_name, name);
    }

    // software update

    public static int getSoftwareUpdateType(Context context, int defValue) {
        return store(context).getInt(GeneralPref.softwareupdatetype, defValue);
    }

    public static void setSoftwareUpdateType(Context context, int type) {
        store(context).putInt(GeneralPref.softwareupdatetype, type);
    }

    public static String getSoftUpdateMessage(Context context) {
        return getString(context, GeneralPref.softUpdateMassage);
    }

    public static void setSoftUpdateMessage(Context context, String message) {
        setStringSetting(context, GeneralPref.softUpdateMassage, message);
    }

    public static String getSoftForceUpdateMessage(Context context) {
        return getString(context, GeneralPref.softForceUpdateMassage);
    }

    public static void setSoftForceUpdateMessage(Context context, String message) {
        setStringSetting(context, GeneralPref.softForceUpdateMassage, message);
    }

    public static String getSoftUpdateMainTitle(Context context) {
        return getString(context, GeneralPref.softUpdateMainTitle);
    }

    public static void setSoftUpdateMainTitle(Context context, String title) {
        setStringSetting(context, GeneralPref.softUpdateMainTitle, title);
    }

    public static String getSoftUpdateSubTitle(Context context) {
        return getString(context, GeneralPref.softUpdateSubTitle);
    }

    public static void setSoftUpdateSubTitle(Context context, String title) {
        setStringSetting(context, GeneralPref.softUpdateSubTitle, title);
    }

    public static void setSoftExitState(Context context, boolean state) {
        store(context).putBoolean(GeneralPref.softExitState, state);
    }

    public static void setLastSoftUpdateCheckTime(Context context) {
        setTime(context, GeneralPref.last_softupdate_dialycheck_time, Calendar.getInstance());
    }

    public static void setNextSoftUpdateCheckTime(Context context, Calendar next) {
        setTime(context, GeneralPref.next_softupdate_dialycheck_time, next);
    }

    // notification

    /** Null when no title was stored. */
    public static String getNotificationTitle(Context context) {
        return store(context).getString(GeneralPref.notificationTitle);
    }

    public static void setNotificationTitle(Context context, String title) {
        store(context).putString(GeneralPref.notificationTitle, title);
    }

    public static boolean getNotificationIconState(Context context) {
        return store(context).getBoolean(GeneralPref.NotificationIconState, false);
    }

    public static void setNotificationIconState(Context context, boolean state) {
        store(context).putBoolean(GeneralPref.NotificationIconState, state);
    }

    // membership

    public static boolean isExpiredNotifyShown(Context context) {
        return store(context).getBoolean(GeneralPref.already_show_expired_notify, false);
    }

    public static void setServiceExpiredStopMainService(Context context, boolean stop) {
        store(context).putBoolean(GeneralPref.seriviceexpired_stop_mainservice, stop);
    }

    // scans

    public static String getLastScanTime(Context context) {
        return getString(context, GeneralPref.last_scan_time);
    }

    public static void setLastScanTime(Context context, String time) {
        setStringSetting(context, GeneralPref.last_scan_time, time);
    }

    public static String getNextPeriodScanTime(Context context) {
        return getString(context, GeneralPref.next_period_scan_time);
    }

    public static void setNextPeriodScanTime(Context context, Calendar next) {
        setTime(context, GeneralPref.next_period_scan_time, next);
    }

    public static void clearNextPeriodScanTime(Context context) {
        setStringSetting(context, GeneralPref.next_period_scan_time, "");
    }

    public static String getLastPeriodScanTime(Context context) {
        return getString(context, GeneralPref.last_period_scan_time);
    }

    public static void setLastPeriodScanTime(Context context, Calendar last) {
        setTime(context, GeneralPref.last_period_scan_time, last);
    }

    public static String getFirstCloudScanTime(Context context) {
        return getString(context, GeneralPref.first_cloud_scan_time);
    }

    public static void setFirstCloudScanTime(Context context, Calendar time) {
        setTime(context, GeneralPref.first_cloud_scan_time, time);
    }

    public static boolean getCloudScanState(Context context) {
        return store(context).getBoolean(GeneralPref.cloudscanstate, false);
    }

    public static void setCloudScanState(Context context, boolean done) {
        store(context).putBoolean(GeneralPref.cloudscanstate, done);
    }

    /** Packages installed since the last background scan, one a line. */
    public static String getNewInstallApk(Context context) {
        return getString(context, GeneralPref.newinstallapk);
    }

    public static void setNewInstallApk(Context context, String packages) {
        setStringSetting(context, GeneralPref.newinstallapk, packages);
    }

    // traffic adjust

    public static void setLastTrafficAdjustCheckTime(Context context) {
        setTime(context, GeneralPref.last_trafficadjust_dailycheck_time, Calendar.getInstance());
    }

    public static void setNextTrafficAdjustCheckTime(Context context, Calendar next) {
        setTime(context, GeneralPref.next_trafficadjust_dailycheck_time, next);
    }

    private static void setTime(Context context, GeneralPref key, Calendar time) {
        setStringSetting(context, key, DateUtil.toCompactDateTime(time));
    }
}
