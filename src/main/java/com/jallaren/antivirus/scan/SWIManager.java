/*
 * Watches package installs and download folders and scans newly installed packages.
 * startMonitoring registers one receiver for four package actions and starts a DirectoryWatcher on
 * each of five fixed paths; stopMonitoring undoes both. scanInstalledPackage tries the cloud
 * signature check first, falls back to the scan engine, and then posts either virus alerts or a
 * safe notice. The static virusInfo is shared state: whichever check returns true fills it, and
 * scanInstalledPackage reads it immediately afterwards.
 */
package com.jallaren.antivirus.scan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jallaren.antivirus.HomePage;
import com.jallaren.antivirus.cloud.database.VirusDao;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.protection.AppListManager;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.services.NotificationHelper;
import com.nqmobile.antivirus20.retail.R;

public class SWIManager
{
	/**
	 * Sized for exactly the five watchPaths; adding a path without enlarging this array makes
	 * startMonitoring throw ArrayIndexOutOfBoundsException.
	 */
	private DirectoryWatcher directoryWatchers[] = new DirectoryWatcher[5];

	/**
	 * Static and overwritten by every constructor call; handed to each DirectoryWatcher in
	 * startMonitoring.
	 */
	private static Context appContext = null;

	/**
	 * Last detection result, written by recordVirusInfo or scanWithEngine and read by
	 * scanInstalledPackage when building the warning screen.
	 */
	private static ResultEntry virusInfo = null;

	private String[] watchPaths;

	private ContextWrapper contextWrapper;

	public SWIManager(ContextWrapper context, Context appContext)
	{
		contextWrapper = context;
		SWIManager.appContext = appContext;
	}

	/**
	 * Scans one installed package and reports the outcome. An unknown package keeps its name as
	 * the label, is counted with installed 0, and still goes through both checks.
	 */
	public static void scanInstalledPackage(Context context, String packageName)
	{
		PackageManager manager = context.getPackageManager();
		ApplicationInfo appInfo = null;
		try
		{
			appInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		int installed = 0;

		String appName = packageName;
		if(appInfo != null)
		{
			appName = appInfo.loadLabel(manager).toString();
			installed = 1;
		}

		LogWriter.addCount(2, installed, "", context
				.getFilesDir().getPath());
		NotificationHelper.showNotification(context, R.drawable.icon_notification_normal, context.getString(
				R.string.text_monitor_scaning, appName), 1);

		// The engine runs only when the cloud signature check did not match.
		boolean isVirus = checkCloudSignature(context, packageName);
		// The engine scans only while no other scan runs; an app it skips is not called safe.
		boolean scanned = true;
		if (!isVirus)
		{
			// Computed with the same test that scanWithEngine uses. For example, if another scan
			// is running the count is above 0, scanned becomes false and scanWithEngine returns
			// false, so neither a virus alert nor a safe notice is posted.
			scanned = ScanEngine.getRunningCount() == 0;
			isVirus = scanWithEngine(context, packageName);
		}

		// virusInfo has been set by the check that returned true.
		if (isVirus)
		{
			// Sets the hasVirus preference, posts two notices (a slide panel tip and a danger text
			// that opens HomePage), then opens MonitorVirusTip with the recorded details.
			PreferenceStore jallarenPrefs = PrefsManager.getInstance(context).jallarenPrefs;

			jallarenPrefs.putBoolean(GeneralPref.hasVirus, true);
			Intent slideIntent = new Intent(context, SlidePanel.class);

			slideIntent.putExtra("hasVirus", true);
			TrafficNotifier.setTrafficIntentAndNotify(context, slideIntent, context.getString(
					R.string.text_monitor_virus_scan_tip, 1), true);

			String text = context.getString(R.string.text_monitor_danger, appName);
			TrafficNotifier.setTrafficIntentAndNotify(context, new Intent(context, HomePage.class),
					text, true);

			Intent warnIntent = new Intent(context, MonitorVirusTip.class);
			// NEW_TASK is required because the context here need not be an activity.
			warnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			warnIntent.putExtra("fileName", virusInfo.fileName);
			warnIntent.putExtra("fullPath", virusInfo.fullPath);
			warnIntent.putExtra("virusName", virusInfo.virusName);
			warnIntent.putExtra("type", virusInfo.type);
			warnIntent.putExtra("programName", virusInfo.programName);
			warnIntent.putExtra("virusCount", 1);
			context.startActivity(warnIntent);
		}
		else if (scanned)
		{
			postNotification(context, context.getString(R.string.text_monitor_safe, appName));
		}

		// Runs whatever the scan result, as does the app list refresh after it.
		AntivirusHelper.checkPaymentProtectionNotice(context, packageName);

		AppListManager.refreshAllAppLists(context);
	}

	/**
	 * Replaces the shared virusInfo with a new entry; the cloud check passes type 2.
	 */
	private static void recordVirusInfo(String fileName, String programName, String fullPath,
			int type, String vname)
	{
		if (virusInfo != null) virusInfo = null;
		virusInfo = new ResultEntry();
		virusInfo.fileName = fileName;
		virusInfo.programName = programName;
		virusInfo.fullPath = fullPath;
		virusInfo.type = type;
		virusInfo.virusName = vname;
	}

	/**
	 * Starts a TrafficRulesRestoreThread with the context and returns at once without waiting for
	 * it.
	 */
	public static void startBackgroundScan(Context context, String packageName)
	{
		Thread tBackgroundScanProcedure = new TrafficRulesRestoreThread(context);
		tBackgroundScanProcedure.start();
	}
	
	/**
	 * Returns true only when no other scan is running and the engine returns a result. The result
	 * is stored in virusInfo even when it is null, which clears any earlier entry.
	 */
	private static boolean scanWithEngine(Context context, String packageName)
	{
		if (ScanEngine.getRunningCount() == 0)
		{
			ScanEngine engine = new ScanEngine(context);

			virusInfo = engine.scanPackage(packageName);
			if (virusInfo != null) return true;
		}
		return false;
	}

	/**
	 * Posts an auto-cancelling notice. Its tap target is command 14 only while
	 * isFirstNotificationforInstall is set. The id is read from preferences (default 0) and
	 * written back unchanged, so each new notice replaces the previous one under the same id.
	 */
	private static void postNotification(Context context, String text)
	{
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon_alert_notemsg, text,
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		PreferenceStore jallarenPrefs = PrefsManager.getInstance(context).jallarenPrefs;

		Intent intent;
		PendingIntent contentIntent;

		if(jallarenPrefs.getBoolean(GeneralPref.isFirstNotificationforInstall))
		{
			intent = MainService.createCommandIntent(context, 14);
			contentIntent = PendingIntent.getService(context, 0, intent, 0);
		}
		else
		{
			intent = new Intent();
			contentIntent = PendingIntent.getService(context, 0, intent, 0);
		}

		String contentTitle = context.getString(R.string.text_monitor_title);
		notification.setLatestEventInfo(context, contentTitle, text, contentIntent);
		int nID = jallarenPrefs.getInt(GeneralPref.installNotificationId, 0);

		nm.notify(nID, notification);
		jallarenPrefs.putInt(GeneralPref.installNotificationId, nID);
	}

	/**
	 * A match needs the package to be listed in the virus database and its .RSA signature to
	 * match; it is recorded with its description, if the database has one.
	 */
	private static boolean checkCloudSignature(Context context, String packageName)
	{
		PackageManager pm = context.getPackageManager();
		PackageInfo info;
		try
		{
			info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		
		// This path is both the source for the .RSA signature read and the fullPath recorded for
		// the match.
		String packagePath = info.applicationInfo.publicSourceDir;

		boolean selected = false;

		VirusDao virusDao = new VirusDao(context);

		selected = virusDao.hasVirus(packageName);

		if (selected)
		{
			selected = virusDao.matchesSignature(packageName,
					CloudUploadManager.readSignatureFile(packagePath, ".RSA"));
		}
		if(selected)
		{
			// The description may be null. The match is still recorded, but log entry 110 is
			// written only when a description exists.
			String virusName = virusDao.getVirusDesc(packageName);
			String programName = info.applicationInfo.loadLabel(pm).toString();
			recordVirusInfo(packageName, programName , packagePath, 2, virusName);
			if(virusName != null)
			{
				LogWriter.write(110, packageName, virusName, "", context
						.getFilesDir().getPath());
			}
		}
		// Closed before returning on every path that reached the database.
		virusDao.close();

		return selected;
	}

	public void startMonitoring()
	{
		// A single receiver instance serves all four filters and is kept so stopMonitoring can
		// unregister it.
		receiver = new SWIManager$SWIReceiver(); 

		IntentFilter filterInstall = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filterInstall.addDataScheme("package");
         // Highest priority, so this receiver is placed first among receivers of the same
         // broadcast.
         filterInstall.setPriority(Integer.MAX_VALUE); 

         IntentFilter filterReplace = new IntentFilter(Intent.ACTION_PACKAGE_REPLACED);
         filterReplace.addDataScheme("package");
         filterReplace.setPriority(Integer.MAX_VALUE); 
        
         IntentFilter filterRemove = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
         filterRemove.addDataScheme("package");
         filterRemove.setPriority(Integer.MAX_VALUE); 
        
         IntentFilter filterChanged = new IntentFilter(Intent.ACTION_PACKAGE_CHANGED);
         filterChanged.addDataScheme("package");
         filterChanged.setPriority(Integer.MAX_VALUE); 
         
         // One unregisterReceiver call removes all four registrations, because they share the same
         // receiver.
         contextWrapper.registerReceiver(receiver, filterInstall);
         contextWrapper.registerReceiver(receiver, filterReplace);
         contextWrapper.registerReceiver(receiver, filterRemove);
         contextWrapper.registerReceiver(receiver, filterChanged);

		watchPaths = new String[] { "/sdcard/download", "/sdcard/bluetooth",
				"/sdcard/downloads/bluetooth", "/mnt/emmc/downloads/bluetooth", "/sdcard/ucdownloads" };

		for (int i = 0; i < watchPaths.length; i++)
		{
			// Each watcher gets the static appContext, so the constructor must have run first.
			directoryWatchers[i] = new DirectoryWatcher(watchPaths[i], appContext);
			directoryWatchers[i].startWatching();
		}
	}

	private SWIManager$SWIReceiver receiver;
	/**
	 * Unregistering and stopping the watchers share one try block, so an exception from
	 * unregistering also skips stopping every watcher.
	 */
	public void stopMonitoring()
	{
		try
        {
			contextWrapper.unregisterReceiver(receiver);
	        
            for (int i = 0; i < watchPaths.length; i++)
            {
            	directoryWatchers[i].stopWatching();
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
	}
}
