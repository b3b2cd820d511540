/*
 * Removes the threats the report found, off the UI thread: installed apps are handled by deleting
 * a file or uninstalling a package, risk apps by uninstalling, and DismissDialogRunnable is then
 * posted to the UI thread.
 */
package com.jallaren.antivirus.securityreport;

import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.scan.ScanResult;

import java.util.Iterator;

class ScanResultRunnable implements Runnable {
    final SecurityReportPanel activity;

    ScanResultRunnable(final SecurityReportPanel securityReportPanel) {
        this.activity = securityReportPanel;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            if (SecurityReportModel.installedAppList != null) {
                Iterator<AppScanResult> it = SecurityReportModel.installedAppList.iterator();
                while (it.hasNext()) {
                    AppScanResult appScanResult = it.next();
                    // A keyword with a null or empty group name means a file to delete; a
                    // non-empty group name means a package to uninstall, even when a keyword is
                    // also set, e.g. group "x" uninstalls "x".
                    if (appScanResult.getKeyword() != null && (appScanResult.getGroupName() == null || appScanResult.getGroupName().length() == 0)) {
                        ScanResult.deleteVirusFile(appScanResult.getKeyword());
                    } else if (appScanResult.getGroupName() != null && appScanResult.getGroupName().length() > 0) {
                        ScanResult.uninstallVirusPackage(appScanResult.getGroupName(), this.activity.activity);
                    }
                }
            }
            if (SecurityReportModel.riskAppList != null) {
                Iterator<AppScanResult> it2 = SecurityReportModel.riskAppList.iterator();
                while (it2.hasNext()) {
                    AppScanResult appScanResult2 = it2.next();
                    // Risk apps with no group name are skipped, since only uninstalling applies to
                    // them.
                    if (appScanResult2.getGroupName() != null && appScanResult2.getGroupName().length() > 0) {
                        ScanResult.uninstallVirusPackage(appScanResult2.getGroupName(), this.activity.activity);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Any exception stops the remaining items but still reaches this post, so the cleaning
        // flag is cleared and the dialog closes.
        this.activity.activity.runOnUiThread(new DismissDialogRunnable(this));
    }
}
