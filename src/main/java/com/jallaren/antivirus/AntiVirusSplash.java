/*
 * Runs the antivirus app's splash screen and its one-time start-up work. onCreate stores the
 * application context, package manager and start time, reports a start event, sets a title-less
 * layout, logs a launch with a tag extra and starts LogEvents. onResume launches AppInitThread
 * once. The package-private final helpers carry single start-up steps: default preferences,
 * upgrade migration, removing a stale update file, channel id and service start. They read
 * appContext, so onCreate must have run.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.common.AppConstants;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.services.PeriodConnectService;
import com.jallaren.antivirus.ui.guide.Guide;
import com.jallaren.antivirus.whitelist.AvPreferences;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;

public class AntiVirusSplash extends Activity
{
    /**
     * Compared with the stored version codes to detect an upgrade; doUpgradeWork2 records it as
     * the new current code.
     */
    int versionCode = 1;
    String currentVersionName;

    /**
     * Shared for the whole process: loadSignature fills it once, and later calls skip the read
     * while it is non-null.
     */
    public static byte signatureBytes[] = null;
    PackageManager packageManager;
    Context appContext;
    Handler handler;
    long startTime;
    /**
     * Set on the first onResume so later resumes do not start a second AppInitThread.
     */
    private boolean bStarted;
    /**
     * Holds the LogEvents.EXTRA_TAG intent extra; a non-null value marks a tagged launch, which is
     * logged and shown.
     */
    private String mTag = null;
    
    private void startBackgroundWork()
    {
        (new AppInitThread(this)).start();
    }

    public AntiVirusSplash()
    {
        bStarted = false;
        handler = new SplashHandler(this);
    }

    /**
     * Seeds the five virus forecast preferences with their default strings from resources.
     */
    final void initVirusForecastDefaults()
    {
        AppSettings.setStringSetting(appContext, GeneralPref.virusforecastname, getString(R.string.update_db_virusforecast_name_default));
        AppSettings.setStringSetting(appContext, GeneralPref.virusforecastalias, getString(R.string.update_db_virusforecast_alias_default));
        AppSettings.setStringSetting(appContext, GeneralPref.virusforecastlevel, getString(R.string.update_db_virusforecast_level_default));
        AppSettings.setStringSetting(appContext, GeneralPref.virusforecastdesc, getString(R.string.update_db_virusforecast_desc_default));
        AppSettings.setStringSetting(appContext, GeneralPref.virusforecastwapurl, getString(R.string.update_db_virusforecast_detail_default));
    }

    /**
     * Stores the traffic limit, using the smaller 0x1e00000 instead of 0x6400000 when
     * VirusNotifier reports enabled.
     */
    final void setTrafficLimit()
    {
        long value = 0x6400000;
        if (VirusNotifier.isEnabled())
        {
            value = 0x1e00000;
        }
        PrefsManager.getInstance(appContext).trafficPrefs.putLong(TrafficAdjustPref.traffic_limit, value);
    }
    
    /**
     * Migrates only when versionCode exceeds the stored current code. The inner block needs a
     * previous install, meaning a nonzero current or old code. A fresh install with both at 0 goes
     * straight to the guide, the defaults and storing the version.
     */
    final void doUpgradeWork2()
    {
        int oldVersionCode = AppSettings.getOldVersionCode(appContext);
        int currentVersionCode = AppSettings.getCurrentVersionCode(appContext);
        Logger.logDebug("AVService", "doUpgradeWork() oldVerisonCode:" + oldVersionCode + " currentVersionCode:" + currentVersionCode
                + " versionCode:" + versionCode);
        if (versionCode > currentVersionCode)
        {
            if (currentVersionCode != 0 || oldVersionCode != 0)
            {
                if (currentVersionCode != 0)
                {
                    AppSettings.setIntSetting(appContext, GeneralPref.oldversionCode, currentVersionCode);
                }
                Logger.logDebug("AntiVirusSplash", "has_create_optimize_shortcut = false");
                String optimizeShortcutName = AppSettings.getOptimizeShortcutName(appContext);
                Logger.logDebug("AntiVirusSplash", "getOptimizeShortcutName:(" + optimizeShortcutName + ")");
                if (TextUtils.isEmpty(optimizeShortcutName))
                {
                    AppSettings.setOptimizeShortcutName(appContext, appContext.getString(R.string.one_key));
                }
                // No shortcut is created when the old code is 150 or a shortcut with the stored
                // name already exists.
                if (oldVersionCode != 150 && !FileSizeFormatter.hasShortcut(appContext, AppSettings.getOptimizeShortcutName(appContext)))
                {
                    Logger.logDebug("AntiVirusSplash", "createOptimizeShortCut:(" + AppSettings.getOptimizeShortcutName(this) + ")");
                    Guide.createOptimizeShortcut(this);
                }
                PrefsAccessor.putBoolean(appContext, MainPref.ShowFirstPage, true);
                Guide.resetGuidePages(appContext);
                Guide.resetGuideFlags(appContext);
                Guide.resetGuideTips(appContext);
                // Read again so a value just saved counts: a stored current code of 180 becomes
                // the old code, and 180 is below 203, so the anti-lost state is reset.
                if (AppSettings.getOldVersionCode(appContext) < 203)
                {
                    resetAntiLostState();
                }
            }
            Guide.initGuide(this);
            AvPreferences.initDefaults(appContext);
            AvPreferences.applyUpgrade(appContext);
            // startServiceIfNeeded waits until this stored code has caught up with versionCode.
            AppSettings.setCurrentVersionCode(appContext, versionCode);
            AppSettings.setStringSetting(appContext, GeneralPref.oldversionName, currentVersionName);
            AppSettings.setCoverInstall(appContext, AppSettings.getOldVersionCode(appContext) == 0 ? false : true);
        }
    }

    /**
     * Does nothing while the first page is still due or the upgrade is not yet recorded. In retail
     * mode, limited members clear the expiry stop flag and start MainService with command 1, and
     * other members start PeriodConnectService. Outside retail mode, MainService is started the
     * same way as for limited members.
     */
    final void startServiceIfNeeded()
    {
        if (PrefsAccessor.getBoolean(appContext, MainPref.ShowFirstPage)
                || versionCode > AppSettings.getCurrentVersionCode(appContext))
        {
            return ;
        }
        
        if (AntivirusHelper.checkRetailMode(appContext))
        {
            if (MembershipUtil.isLimitedMember(appContext))
            {
                AppSettings.setServiceExpiredStopMainService(appContext, false);
                Intent intent = MainService.createCommandIntent(appContext, 1);
                appContext.startService(intent);
            }
            else
                appContext.startService(PeriodConnectService.newIntent(appContext, 1));
        }
        else
        {
            AppSettings.setServiceExpiredStopMainService(appContext, false);
            Intent intent = MainService.createCommandIntent(appContext, 1);
            appContext.startService(intent);
        }
    }

    /**
     * When the stored edition id is missing or differs from AppConstants.VERSION_CODE, it resets
     * the update type to 0 and deletes any updateapk.apk in the files directory. The id is then
     * stored, so later starts skip the reset until the edition changes.
     */
    final void cleanUpdateApk()
    {
        String appVersion = AppSettings.getEditionId(getApplicationContext());
        if (appVersion == null || !AppConstants.VERSION_CODE.equals(appVersion))
        {
            AppSettings.setSoftwareUpdateType(appContext, 0);
            String path = getFilesDir().getAbsolutePath() + "/" + "updateapk.apk";
            File file = new File(path);
            if (file.exists())
            {
                file.delete();
            }
        }
        AppSettings.setEditionId(getApplicationContext(), AppConstants.VERSION_CODE);
    }

    final void updateChannelId()
    {
        String oldId = PrefsAccessor.getString(appContext, MainPref.chanelid);
        String newId = AntivirusHelper.getChannelId(appContext);
        // An unset channel id reads as "", so the first start stores the current one.
        if (!oldId.equals(newId))
        {
            PrefsAccessor.putString(appContext, MainPref.chanelid, newId);
        }
    }

    /**
     * Used for upgrades from old codes below 203. It notifies the user if anti-lost was running,
     * then clears the security number and turns off the running and SIM-change SMS flags.
     */
    private void resetAntiLostState()
    {
        PreferenceStore store = PrefsManager.getInstance(this).antilostPrefs;
        if (store.getBoolean(AppStatePref.running, Boolean.valueOf(false)))
        {
            TrafficNotifier.showAntiLostNotification(
                    appContext,
                    getString(R.string.antilost_cover_installation_remind_title),
                    getString(R.string.antilost_cover_installation_remind));
        }
        store.putString(AppStatePref.securitynum, "");
        store.putBoolean(AppStatePref.running, Boolean.valueOf(false));
        store.putBoolean(AppStatePref.changesim_sendsms, Boolean.valueOf(false));
    }

    /**
     * Keeps all but the last 128 bytes of the APK's .RSA signature file; for a 1000-byte file that
     * is bytes 0 to 871. Any exception, including a file shorter than 128 bytes, is printed and
     * leaves signatureBytes null, so a later call tries again.
     */
    public void loadSignature()
    {
        if (null == signatureBytes)
        {
            try
            {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(appContext.getPackageName(), 0);
                byte[] byteCode = CloudUploadManager.readSignatureFile(appInfo.sourceDir, ".RSA");
                signatureBytes = new byte[byteCode.length - 128];
                System.arraycopy(byteCode, 0, signatureBytes, 0, signatureBytes.length);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        startTime = System.currentTimeMillis();
        packageManager = appContext.getPackageManager();
        // Paired with the report of 0 for the same event name in onDestroy.
        Logger.reportEvent(this, "启动页面", 1);
        // 1 is Window.FEATURE_NO_TITLE; it must come before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.antivirus_splash);
        mTag = getIntent().getStringExtra(LogEvents.EXTRA_TAG);
        Logger.logError("AntiVirusSplash", "mTag = " + mTag);
        if (mTag != null)
        {
            LogUtil.log(LogEvents.LOG_CATEGORY, LogEvents.LOG_OPENED_WITH_TAG);
            Logger.logError("AntiVirusSplash", LogEvents.LOG_OPENED_WITH_TAG);
            ActivityHolder.showMessage(this, LogEvents.LOG_CATEGORY, LogEvents.LOG_OPENED_WITH_TAG);
        }
        LogEvents.start(appContext);
        LogUtil.setLogDir(appContext);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LogEvents.stop(this);
        Logger.reportEvent(this, "启动页面", 0);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed so the user cannot leave the splash with it; other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if (!bStarted)
        {
            bStarted = true;
            startBackgroundWork();
        }
    }

}
