/*
 * Shows a confirmation dialog after a background scan finds infected apps and, if the user
 * accepts, asks the system to uninstall them. onCreate takes the scan results and virus count from
 * BackgroundScanHandler's static fields, then destroys and clears that shared controller, so the
 * results are used only once. It collects the installed packages to remove in pendingPackages and
 * builds either a single-app message or a numbered list. UninstallClickListener calls
 * uninstallAll, which hands pendingPackages to UninstallRunnable on a new thread, while
 * CancelClickListener only finishes the activity.
 */
package com.jallaren.antivirus.cloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.scan.BackgroundScanHandler;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

public class CloudMonitorVirusTip extends Activity {

  boolean paused;
  boolean uninstallStarted;
  ArrayList pendingPackages;
  String virusName;
  String virusPath;
  StringBuffer tipBuffer;
  String appName;

  public CloudMonitorVirusTip() {
    pendingPackages = null;
    virusName = "";
    virusPath = "";
    appName = "";
  }

  /**
   * Always reports true: failures inside startUninstall are only printed, so the caller cannot
   * tell whether the system uninstall screen opened.
   */
  final boolean uninstallApp(String s, Context context) {
    startUninstall(s, context);
    return true;
  }

  private void startUninstall(String s, Context context) {
    try {
      Intent intent = new Intent("android.intent.action.DELETE");
      intent.setData(Uri.fromParts("package", s, null));
      // NEW_TASK lets the delete screen start from a non-activity context, such as the base
      // context that UninstallRunnable passes from its background thread.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Returns as soon as the thread starts; the uninstall requests are sent from that thread, one
   * per pending package.
   */
  public void uninstallAll() {
    (new Thread(new UninstallRunnable(this))).start();
    uninstallStarted = true;
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    requestWindowFeature(1);
    // Without a scan controller there are no results to show, so the screen closes without a
    // dialog.
    if (BackgroundScanHandler.mScanController == null) {
      finish();
      return;
    }
    tipBuffer = new StringBuffer();
    ArrayList<AppScanResult> appResult =
        BackgroundScanHandler.mScanController.appItems;
    int virusNum = BackgroundScanHandler.mVirusNum;
    // The item list and the virus count are read before the controller is destroyed and cleared,
    // so a later launch without a new scan stops at the check above.
    BackgroundScanHandler.mScanController.destroy();
    BackgroundScanHandler.mScanController = null;
    pendingPackages = new ArrayList(2);
    PackageManager packagemanager = getPackageManager();

    if (appResult != null) {
      for (int i = 0; i < appResult.size(); i++) {
        AppScanResult scanResult = (AppScanResult) appResult.get(i);
        String packageName = scanResult.getGroupName();
        // An entry counts only if it has a non-empty APK key or a risk level of "10" (case
        // ignored); every other entry is skipped.
        if ((scanResult.getApkKey() == null || scanResult.getApkKey().length() <= 0)
                && !"10".equalsIgnoreCase(scanResult.getRiskLevel())) {
          continue;
        }
        // With a count of exactly one, the first qualifying entry fills the single-app message and
        // the loop stops, and the screen closes if that package is no longer installed. If no
        // entry qualifies, the dialog still shows, using the empty initial name strings.
        if (virusNum == 1) {
          pendingPackages.add(packageName);
          virusName = scanResult.getKeyword();
          virusPath = scanResult.getApkKey();
          appName = scanResult.getAlias();
          try {
            packagemanager.getApplicationInfo(packageName, 1);
          } catch (android.content.pm.PackageManager.NameNotFoundException _ex) {
            finish();
            return;
          }
          break;
        }
        try {
          // getApplicationInfo throws NameNotFoundException for a package that is no longer
          // installed, so only installed packages reach pendingPackages and the list.
          packagemanager.getApplicationInfo(packageName, 1);
          pendingPackages.add(packageName);
          if (virusPath == null) {
            virusPath = scanResult.getApkKey();
            continue;
          }
          // Numbers come from the entry's position in the full result list, so skipped entries
          // leave gaps: qualifying entries at indexes 0 and 2 with aliases A and C give
          // "1.A\n3.C\n".
          tipBuffer.append((i + 1) + "." + scanResult.getAlias() + "\n");
        } catch (android.content.pm.PackageManager.NameNotFoundException _ex) {
          continue;
        }
      }

    }
    
    // In the multi-virus case nothing installed was listed, so there is nothing to confirm and the
    // screen closes.
    if (virusNum != 1 && tipBuffer.length() == 0) {
      finish();
      return;
    }
    UninstallClickListener uninstallclicklistener =
        new UninstallClickListener(this);
    CancelClickListener cancelclicklistener = new CancelClickListener(this);
    // The trailing newline is cut off with substring. If no line was appended, the activity has
    // already closed above.
    DialogUtil
        .showAndReturnConfirmDialog(
            this,
            virusNum != 1 ? getResources().getString(
                R.string.text_cloud_monitor_delete_multiple_tip, new Object[] {
                    Integer.valueOf(virusNum),
                    tipBuffer.substring(0, tipBuffer.length() - 1) }) : getResources()
                .getString(R.string.text_cloud_monitor_delete_tip,
                    new Object[] { appName, virusName }),
            R.string.app_name, R.string.text_monitor_virus_uninstall,
            R.string.label_cancel, uninstallclicklistener,
            cancelclicklistener);
    // Clears the stored newly installed APK setting once the dialog has been shown.
    AppSettings.setNewInstallApk(getApplicationContext(), "");
    return;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    pendingPackages = null;
    virusName = null;
    virusPath = null;
    appName = null;
    tipBuffer = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    paused = true;
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
