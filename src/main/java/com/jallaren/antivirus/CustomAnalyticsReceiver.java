/*
 * Acts on a broadcast only when the channel id resolves to the fixed default id. It records which
 * of seven listed packages are installed, as a comma-separated string of short names, and stores
 * whether the app version changed. If the intent carries a referrer, it saves the raw referrer and
 * a copy with the package name appended, forwards the intent to the analytics library's campaign
 * receiver, and starts GAService.
 */
package com.jallaren.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.analytics.tracking.android.CampaignTrackingReceiver;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.services.GAService;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.whitelist.AvPreferences;

import java.util.ArrayList;
import java.util.List;

public class CustomAnalyticsReceiver extends BroadcastReceiver {
    /**
     * Raw list of package names, rebuilt from scratch by initPackageList before each report.
     */
    private static List packageList;
    
    private static void initPackageList() {
        packageList = new ArrayList();
        packageList.add("com.jallaren.control");
        packageList.add("com.jallaren.mobileguard");
        packageList.add("com.jallaren.aotkiller");
        packageList.add("com.jallaren.ps");
        packageList.add("com.jallaren.cc");
        packageList.add("com.jallaren.cm");
        packageList.add("com.jallaren.mm");
    }

    /**
     * Missing packages are logged and skipped; each installed one appends a comma and its short
     * name in list order. For example, if only control and ps are installed, sb is ",control,ps".
     */
    private static void reportInstalledPackages(Context context, List pkgList) {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pinfo;
            try {
                pinfo = context.getPackageManager().getPackageInfo(
                        (String) pkgList.get(i), 0);
            } catch (PackageManager.NameNotFoundException e) {
                pinfo = null;
                e.printStackTrace();
            }
            if (pinfo == null) {
                System.out.println("is not installed" + (String) pkgList.get(i));
            } else {
                if (((String) pkgList.get(i)).equals("com.jallaren.control")) {
                    sb.append(",control");
                }

                if (((String) pkgList.get(i)).equals("com.jallaren.mobileguard")) {
                    sb.append(",mobileguard");
                }

                if (((String) pkgList.get(i)).equals("com.jallaren.ps")) {
                    sb.append(",ps");
                }

                if (((String) pkgList.get(i)).equals("com.jallaren.cc")) {
                    sb.append(",cc");
                }

                if (((String) pkgList.get(i)).equals("com.jallaren.cm")) {
                    sb.append(",cm");
                }

                if (((String) pkgList.get(i)).equals("com.jallaren.aotkiller")) {
                    sb.append(",aotkiller");
                }

                if (((String) pkgList.get(i)).equals("com.jallaren.mm")) {
                    sb.append(",mm");
                }
            }
        }

        // Strips the leading comma, so ",control,ps" becomes "control,ps"; if nothing is
        // installed, sb is empty, indexOf returns -1 and an empty string is stored.
        int index = sb.indexOf(",");
        String str = "";
        if (index == 0) {
            str = sb.toString().substring(index + 1, sb.length());
        } else {
            str = sb.toString();
        }
        AppSettings.setInstalledNQProduct(context, str);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The channel id comes from stored prefs first, then from AntivirusHelper.getChannelId,
        // and falls back to the fixed default, so pid is never empty below.
        String pid = PrefsManager.getInstance(context).imconfigPrefs.getString(MainPref.chanelid);
        
        if(TextUtils.isEmpty(pid)){
        	pid = AntivirusHelper.getChannelId(context);
        	if(TextUtils.isEmpty(pid)){
        		pid = "208788";
        	}
        }
        
        Logger.logDebug("CustomReceiver", "PID = " + pid);
        // Any other channel id makes the receiver do nothing.
        if (pid.equalsIgnoreCase("208788")) {
            initPackageList();
            reportInstalledPackages(context, packageList);

            // 上报安装情况
            boolean isAddPackage = VirusNotifier.isVersionChanged(context);
            // The version-changed flag is saved as the cover-install setting.
            AppSettings.setCoverInstall(context, isAddPackage);
            
            if (intent.hasExtra("referrer")) {
                String referrer = intent.getStringExtra("referrer");
                
                AvPreferences.setGpReferrer(context, referrer);

                Logger.logError("test", "CustomAnalyticsReceiver: referrer:"+referrer );
                Logger.logError("test", "CustomAnalyticsReceiver: acCode:"+AntivirusHelper.parseRetailChannel(context, referrer));

                // Example: referrer "a=b" in package p is stored as "a=b&package_name=p".
                String installReferrer = referrer + "&package_name=" + context.getPackageName();
                PrefsManager.getInstance(context).imconfigPrefs.putString(MainPref.installReferrrer, installReferrer);
                
                // A new campaign receiver is given the same context and intent, so the library
                // reads the unchanged referrer extra.
                CampaignTrackingReceiver campaignReceiver = new CampaignTrackingReceiver();
                campaignReceiver.onReceive(context, intent);
                
                Logger.logError("CustomAnalyticsReceiver",
                        "referrer = " + context.getPackageName().toString());
                // Starts the service with the intent GAService.createIntent builds for argument 2.
                context.startService(GAService.createIntent(context, 2));
                
            } else {
                Logger.logDebug("CustomReceiver", "referrer is null");
            }
        }
    }
}
