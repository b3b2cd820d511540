/*
 * Builds the app list for VisitPrivacy. It wraps each matching package in an AppInfo and
 * classifies it through an installer-name lookup and a cloud virus query. It sorts each group by
 * label and joins the groups into one list for a new PackageListAdapter. It then sends message 1
 * with the count to the activity's handler, which attaches that adapter. The task writes several
 * activity fields, so they hold the new data only once the message is sent.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.pm.PackageInfo;
import android.os.Message;

import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.whitelist.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class VisitPrivacyLoadTask implements Runnable {
    final VisitPrivacy visitPrivacy;

    VisitPrivacyLoadTask(VisitPrivacy privacy) {
        this.visitPrivacy = privacy;
    }

    @Override
    public void run() {
        CloudManager manager = null;
        // Set first because the comparator and the adapter both read it through the activity.
        this.visitPrivacy.packageManager = this.visitPrivacy
                .getPackageManager();
        this.visitPrivacy.matchedPackages = this.visitPrivacy
                .loadMatchingPackages();
        // Cleared so a repeated run does not keep entries from an earlier one.
        this.visitPrivacy.packageCache.clear();
        this.visitPrivacy.visitCount = visitPrivacy.matchedPackages.size();
        Iterator packageIterator = this.visitPrivacy.matchedPackages.iterator();
        while (packageIterator.hasNext()) {
            PackageInfo packageInfo = (PackageInfo) packageIterator.next();
            AppInfo information = new AppInfo();
            information.setPackageInfo(packageInfo);
            information.setPackageName(packageInfo.packageName);
            this.visitPrivacy.packageCache.add(information);
        }
        // Apps fall into four groups. The final order is risky, then other, then unscanned, then
        // safe, and each group is sorted by label.
        ArrayList<AppInfo> unscannedApps = new ArrayList<AppInfo>();
        ArrayList<AppInfo> otherApps = new ArrayList<AppInfo>();
        ArrayList<AppInfo> riskyApps = new ArrayList<AppInfo>();
        ArrayList<AppInfo> sortedApps = new ArrayList<AppInfo>();
        ArrayList<AppInfo> safeApps = new ArrayList<AppInfo>();
        AppInfo appInfo;
        try {
            // The manager is released in the finally block even if the loop throws.
            manager = new CloudManager(this.visitPrivacy
                    .getApplicationContext());
            Iterator cacheIterator = this.visitPrivacy.packageCache.iterator();
            while (cacheIterator.hasNext()) {
                appInfo = (AppInfo) cacheIterator.next();
                try {
                    String packageName = appInfo.getPackageName();
                    appInfo.setPackageName(packageName);
                    String installAppName = AntivirusHelper
                            .findAppNameByPackage(
                                    this.visitPrivacy.appContext, packageName);
                    // A name found for the package makes the app risky and selected. Its label is
                    // "0", so the adapter shows no stars, and the name shows as red level text.
                    if (installAppName != null) {
                        appInfo.setInstaller(installAppName);
                        appInfo.selected = true;
                        appInfo.flagged = true;
                        appInfo.setLabel("0");
                        riskyApps.add(appInfo);
                    } else {
                        AppScanResult scanResult = manager.queryVirusDetailed(
                                packageName, null, null, null, false);
                        // Without a cloud result the app counts as unscanned. With one, the risk
                        // level becomes the version name the adapter maps to a badge, and the
                        // vendor becomes the label read as a rating. Level "10" is risky and
                        // selected, "50" is safe, and anything else, such as "20", goes to the
                        // other group.
                        if (scanResult != null) {
                            appInfo.flagged = true;
                            appInfo.setVersionName("40");
                            appInfo.setLabel("0");
                            String anScanKind = scanResult.getRiskLevel();
                            appInfo.setLabel(scanResult.getVendor());
                            appInfo.setVersionName(anScanKind);
                            appInfo.setFingerprint(scanResult.getVersionName());
                            if ("10".equals(anScanKind)) {
                                appInfo.selected = true;
                                riskyApps.add(appInfo);
                            } else if ("50".equals(anScanKind)) {
                                safeApps.add(appInfo);
                            } else {
                                otherApps.add(appInfo);
                            }
                        } else {
                            unscannedApps.add(appInfo);
                        }
                    }
                } catch (Exception e) {
                    // A failed lookup keeps the app, in the unscanned group.
                    unscannedApps.add(appInfo);
                }
            }
        } finally {
            if (manager != null) {
                manager.release();
            }
        }
        // Sorts each group on its own, then appends the others to riskyApps, which becomes the
        // full list. For example, two risky apps, one other and two safe ones give risky, risky,
        // other, safe, safe.
        AppLabelComparator appLabelComparator = new AppLabelComparator(this);
        Collections.sort(riskyApps, appLabelComparator);
        Collections.sort(otherApps, appLabelComparator);
        Collections.sort(unscannedApps, appLabelComparator);
        Collections.sort(safeApps, appLabelComparator);
        Iterator otherIterator = otherApps.iterator();
        while (otherIterator.hasNext()) {
            appInfo = (AppInfo) otherIterator.next();
            riskyApps.add(appInfo);
        }
        Iterator unscannedIterator = unscannedApps.iterator();
        while (unscannedIterator.hasNext()) {
            appInfo = (AppInfo) unscannedIterator.next();
            riskyApps.add(appInfo);
        }
        Iterator safeIterator = safeApps.iterator();
        while (safeIterator.hasNext()) {
            appInfo = (AppInfo) safeIterator.next();
            riskyApps.add(appInfo);
        }
        sortedApps.clear();
        Iterator resultIterator = riskyApps.iterator();
        while (resultIterator.hasNext()) {
            appInfo = (AppInfo) resultIterator.next();
            sortedApps.add(appInfo);
        }
        this.visitPrivacy.adapter = new PackageListAdapter(this.visitPrivacy,
                this.visitPrivacy.packageManager, sortedApps);
        this.visitPrivacy.adapter.notifyDataSetChanged();
        // Equals the number of matched packages, since each one was added to the cache exactly
        // once.
        this.visitPrivacy.visitCount = this.visitPrivacy.packageCache.size();
        // Code 1 is the only code the handler acts on; arg1 carries the count.
        Message message = new Message();
        message.what = 1;
        message.arg1 = this.visitPrivacy.visitCount;
        this.visitPrivacy.handler.sendMessage(message);
    }
}
