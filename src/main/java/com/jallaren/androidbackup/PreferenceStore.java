/*
 * Persists backup settings as typed key-value pairs: backup and restore types, auto-backup period,
 * content and next time, last backup time, account, access token, backup and media paths, and
 * reminder flags. Each getter supplies a default when its key is missing. The period code is
 * turned into milliseconds, and the backup-type and auto-backup-content integers are expanded into
 * boolean flag arrays through Config.intToBits.
 */
package com.jallaren.androidbackup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide singleton over the private "com.jallaren.androidbackup" preferences file. Every
 * setter writes with commit, which is synchronous.
 */
public class PreferenceStore {

    /**
     * Holds preferences opened with the Context of the first getInstance call; Contexts passed
     * later are ignored.
     */
    private static PreferenceStore instance;
    private SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("com.jallaren.androidbackup", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public void setBackType(int type) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("back_type", type);
        editor.commit();
    }

    public void setAutoBackupNextTime(long nextBackupTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("auto_backup_next_time", nextBackupTime);
        editor.commit();
    }

    public void setAccessToken(String accessToken) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("access_token", accessToken);
        editor.commit();
    }

    public void setRemindWifi(boolean remindWifi) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("remind_wifi", remindWifi);
        editor.commit();
    }

    /**
     * Defaults to true, so the Wi-Fi reminder stays on until explicitly turned off.
     */
    public boolean isRemindWifi() {
        return prefs.getBoolean("remind_wifi", true);
    }

    public void setAutoBackupPeriod(int period) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("auto_backup_period", period);
        editor.commit();
    }

    public void setLastBackup(long date) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_backup", date);
        editor.commit();
    }

    public void setAccount(String account) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("account", account);
        editor.commit();
    }

    public void setRemindBack(boolean remindBack) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("remind_back", remindBack);
        editor.commit();
    }

    public boolean isRemindBack() {
        return prefs.getBoolean("remind_back", true);
    }

    /**
     * Gives -1 when never set.
     */
    public int getBackType() {
        return prefs.getInt("back_type", -1);
    }

    public void setRestoreType(int type) {
        SharedPreferences.Editor editor = prefs.edit();
        // The key is spelled resotre_type here and in getRestoreType; both must match exactly or
        // stored values stop being found.
        editor.putInt("resotre_type", type);
        editor.commit();
    }

    public void setBackupPath(String backupPath) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("backup_path", backupPath);
        editor.commit();
    }

    public void setMemberChanged(boolean isMemberChanged) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("member_changed", isMemberChanged);
        editor.commit();
    }

    public int getAutoBackupPeriod() {
        return prefs.getInt("auto_backup_period", 0);
    }

    public void setAutoBackupContent(int content) {
        // Logger methods have empty bodies, so this line has no visible effect.
        Logger.logDebug("autobackupContent:" + content);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("auto_backup_content", content);
        editor.commit();
    }

    public void setDicmPath(String path) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dicm_path", path);
        editor.commit();
    }

    public void setPhotoPathFinish(boolean finish) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("photo_path_finish", finish);
        editor.commit();
    }

    /**
     * Maps the stored period code to milliseconds: 1 gives 86,400,000 (24 hours), 2 gives
     * 604,800,000 (7 days), 3 gives 2,592,000,000 (30 days); any other code, including the default
     * 0, gives 0.
     */
    public long getAutoBackupIntervalMillis() {

        long autoBackupInterval;
        switch (getAutoBackupPeriod()) {
            case 1:
                autoBackupInterval = 86400000L;
                break;
            case 2:
                autoBackupInterval = 604800000L;
                break;
            case 3:
                // The L suffix is required because 2,592,000,000 exceeds the int maximum of
                // 2,147,483,647.
                autoBackupInterval = 2592000000L;
                break;
            default:
                autoBackupInterval = 0;
                break;
        }
        return autoBackupInterval;
    }

    public int getRestoreType() {
        return prefs.getInt("resotre_type", -1);
    }

    public boolean isMemberChanged() {
        return prefs.getBoolean("member_changed", false);
    }

    public String getAccessToken() {
        // Empty string, not null, when no token is stored.
        return prefs.getString("access_token", "");
    }

    public int getAutoBackupContent() {
        return prefs.getInt("auto_backup_content", 0);
    }

    public long getAutoBackupNextTime() {
        return prefs.getLong("auto_backup_next_time", 0);
    }

    /**
     * Copies the decoded bits into a four-slot array, so the result always has length 4; this
     * assumes intToBits returns at most four entries, and any missing positions stay false.
     */
    public boolean[] getBackTypeFlags() {
        boolean[] setting = new boolean[4];
        boolean[] boolTemp = Config.intToBits(getBackType());
        for (int i = 0; i < boolTemp.length; i++) {
            setting[i] = boolTemp[i];
        }
        return setting;
    }

    /**
     * Five slots where slot 4 repeats bit 2; for example bits true,false,true yield
     * true,false,true,false,true. Reading boolTemp[2] needs intToBits to return at least three
     * entries.
     */
    public boolean[] getAutoBackupContentFlags() {
        boolean[] setting = new boolean[5];
        boolean[] boolTemp = Config.intToBits(getAutoBackupContent());
        for (int i = 0; i < boolTemp.length; i++) {
            setting[i] = boolTemp[i];
        }
        if(boolTemp[2]){
            setting[4] = true;
        }
        return setting;
    }

    public long getLastBackup() {
        return prefs.getLong("last_backup", 0);
    }

    /**
     * Like the path getters below, returns an empty string when unset.
     */
    public String getAccount() {
        return prefs.getString("account", "");
    }

    public boolean isPhotoPathFinish() {
        return prefs.getBoolean("photo_path_finish", false);
    }

    public String getBackupPath() {
        return prefs.getString("backup_path", "");
    }

    public String getDicmPath() {
        return prefs.getString("dicm_path", "");
    }

}
