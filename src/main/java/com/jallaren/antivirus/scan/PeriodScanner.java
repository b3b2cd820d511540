/*
 * Runs a scheduled background scan and records its outcome in static fields and preferences.
 * startScan resets per-run state and starts a ScanEngine of type 5 with this object as observer on
 * the given Handler, and the engine then drives the ScanObserver callbacks. onScanItem counts
 * items and detections, and onScanCloudDone and onScanErr can set schedule_scan_need_retry.
 * onScanEnd merges cloud app results with the engine's detections, writes a stats record, and then
 * either posts a notification or opens PeriodScanVirusTip.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.common.ScanStatsStore;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.datetime.DateUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Vector;

public class PeriodScanner implements ScanObserver
{
  /**
   * Static and shared by all instances. startScan replaces it, and onScanEnd reads appItems and
   * virusItems from it before destroying it in most paths.
   */
  public static ScanEngine scanner = null;
  private Context context = null;
  public static int virusCount = 0;
  public static int scannedCount = 0;
  public static int scanDuration = 0;
  public static int lastScanCount = 0;

  /**
   * Snapshots of a clean run's virusItems and appItems. They are set only when that run had cloud
   * app results and no retry pending, and startScan clears them.
   */
  public static Vector lastFiles = null;
  public static ArrayList lastVirusFiles = null;
  public static boolean scanStopped = false;
  private Handler handler = null;
  long startTime = 0;
  long endTime = 0;

  public PeriodScanner(Context paramContext, Handler paramHandler)
  {
    this.context = paramContext;
    this.handler = paramHandler;
  }

  /**
   * Clears the previous run's results, then starts a new scan only when no ScanEngine is active.
   * Otherwise the call does nothing.
   */
  public void startScan()
  {
    lastFiles = null;
    lastVirusFiles = null;
    int neverscan = 0;
    // neverscan is written as 0 on each call, even when no new scan starts afterwards.
    PrefsManager.getInstance(context).jallarenPrefs.put(GeneralPref.neverscan, neverscan);
    virusCount = 0;

    int activeCount = ScanEngine.getRunningCount();
    if (activeCount <= 0)
    {
      // An engine left over from an earlier run is destroyed before the static field is replaced.
      if (scanner != null)
      {
        scanner.destroy();
        scanner = null;
      }

      scanner = new ScanEngine(this.context);
      scanner.setObserver(this, this.handler);
      scanner.setScanType(5);
      scanStopped = false;
      this.startTime = System.currentTimeMillis();
      try
      {
        // Exceptions from start are only printed, and the new engine stays in the static field.
        scanner.start();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public void onScanBegin()
  {
  }

  /**
   * paramBoolean marks a detection. scannedCount grows for every item and is not reset in
   * startScan, so it accumulates across runs.
   */
  public void onScanItem(int paramInt1, String paramString1, String paramString2, boolean paramBoolean, boolean needMonitored)
  {
    if (paramBoolean)
    {
      virusCount = virusCount + 1;
    }

    scannedCount = scannedCount + 1;
  }

  public void onScanPackage()
  {
  }

  public void onScanCloud() {
  }

  public void onScanCloudDone(int argResult) {
    // A result of 1 sets schedule_scan_need_retry to true; any other result leaves the flag
    // unchanged.
    if (argResult == 1) {
	  PrefsManager.getInstance(context).jallarenPrefs.put(
	    GeneralPref.schedule_scan_need_retry, true);
    }
  }

  public void onScanEnd()
  {
    if (scanner != null) {
      ArrayList<AppScanResult> appResults = scanner.appItems;
      if (appResults != null) {
	// For each app result, type 2 entries whose package matches the group name (ignoring case) are
	// registered as danger packages and end the inner loop. Every other entry met before a match
	// is registered as a danger file. For example, with apps A and B and entries [file f, package
	// a], f is added twice and a once. B, unmatched, adds one virus if it has a non-empty APK key.
	for (int i = 0; i < appResults.size(); ++i) {
	  AppScanResult appScanResult = (AppScanResult) appResults.get(i);
	  String packageName = appScanResult.getGroupName();
	  boolean found = false;
	  for (int j = 0; j < scanner.virusItems.size(); ++j) {
	    ResultEntry specialNode = (ResultEntry) scanner.virusItems.get(j);
	    if (specialNode.type == 2) {
	      if (specialNode.packageName.compareToIgnoreCase(packageName) == 0) {
		found = true;

		AntivirusHelper.addDangerPackage(this.context, specialNode.packageName, specialNode.fullPath, specialNode.virusName);

		break;
	      }
	    } else
	      AntivirusHelper.addDangerFile(this.context, specialNode.fullPath, specialNode.virusName);
	  }

	  if (!(found)) {
	    String key = appScanResult.getApkKey();
	    if ((key != null) && (key.length() > 0)) {
	      ++virusCount;
	    }
	  }
	}
      }
    }

    ScanStatsStore m = new ScanStatsStore(context);
    m.setCloudEndTime(DateUtil.nowDateTimeString());
    m.writeRecord();
    PreferenceStore prefs = PrefsManager.getInstance(this.context).jallarenPrefs;
    boolean needRetry = ((Boolean)prefs.get(GeneralPref.schedule_scan_need_retry, true)).booleanValue();
    // With no detections, the run records lastScanCount and its duration in whole seconds. For
    // example, 125400 ms gives 125.
    if (virusCount <= 0) {
      lastScanCount = scannedCount;
      this.endTime = System.currentTimeMillis();
      scanDuration = (int)((this.endTime - this.startTime) / 1000L);

      // The notification and the snapshots need cloud app results and no pending retry.
      if ((scanner.appItems != null) && (scanner.appItems.size() > 0) && (needRetry == false)) {
	lastFiles = scanner.virusItems;
	lastVirusFiles = scanner.appItems;

        TrafficNotifier.showScanOrUpdateNotification(this.context, this.context.getString(R.string.periodscan_notification_title), this.context.getString(R.string.periodscan_notification_message), R.drawable.icon_alert_notemsg, 9, AppConstants2.codeThreeAlt);

	LogEvents.record(LogEvents.periodScanNotify);
	LogUtil.log(LogEvents.periodScan, LogEvents.periodScanNotify);
	ActivityHolder.showMessage(this.context, LogEvents.periodScan, LogEvents.periodScanNotify);
      }

      // The engine is released in this branch whether or not a notification was shown.
      if (scanner != null) {
	scanner.destroy();
        scanner = null;
      }
    } else {
      // With detections, the count is stored as undeleted viruses. The tip is launched only when
      // no retry is pending, and in that case the engine is left in place; a pending retry
      // destroys it instead.
      prefs.put(GeneralPref.nodeletevirusnum, virusCount);
      this.endTime = System.currentTimeMillis();
      scanDuration = (int)((this.endTime - this.startTime) / 1000L);

      if (needRetry == false) {
	Intent intent = new Intent(this.context, PeriodScanVirusTip.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	// setFlags replaces the flag added on the line before, leaving NEW_TASK plus
	// EXCLUDE_FROM_RECENTS. NEW_TASK is needed to start an activity from a non-activity context.
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	this.context.startActivity(intent);
      } else if (scanner != null) {
	scanner.destroy();
	scanner = null;
      }

      // The virus-found event is logged whether or not the tip was shown.
      LogEvents.record(LogEvents.periodScan, LogEvents.periodScanVirusFound);
      LogUtil.log(LogEvents.periodScan, LogEvents.periodScanVirusFound);
      ActivityHolder.showMessage(this.context, LogEvents.periodScan, LogEvents.periodScanVirusFound);
    }
  }

  public void onScanErr(int paramInt)
  {
    // Any scan error sets the retry flag, which onScanEnd then reads to suppress the tip and the
    // notification.
    PrefsManager.getInstance(this.context).jallarenPrefs.put(GeneralPref.schedule_scan_need_retry, true);
  }

  public void onScanFiles()
  {
  }
}
