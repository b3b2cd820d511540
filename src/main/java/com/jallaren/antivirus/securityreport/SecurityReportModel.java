/*
 * Gathers the data behind the security report: the installed, risk and privacy app lists, the
 * virus database age, the last-update and last-backup times, and memory and app counts. It also
 * drives a timed refresh that reports progress through a ReportCallback. The constructor creates
 * the handler and starts a thread that runs runInitialChecks. A refresh() made before that
 * finishes only sets refreshPending, and InitRunnable later posts message 1000 so that
 * startRefreshTask runs on the handler. Each refresh stamps taskStartTime, drops the previous
 * RefreshTask and starts a new one that ends itself once the stamp changes.
 */
package com.jallaren.antivirus.securityreport;

import com.jallaren.antivirus.common.MembershipUtil;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.jallaren.antivirus.backup.BackupFacade;
import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.antivirus.whitelist.AppInfo;
import com.jallaren.util.FileSizeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SecurityReportModel {

	ReportCallback		callback;
	Handler             handler;

	/**
	 * Whole days since the stored last-scan timestamp, or -1 when it is missing or cannot be
	 * parsed.
	 */
	int					updateAgeDays;
	long				usedMemory;
	/**
	 * Used memory as a percentage of total, from 0 to 100, set by refreshMemory.
	 */
	int					memoryPercent;
	int					scanItemCount;
	int					bootAppCount;
	int					userAppCount;
	boolean				psInstalled = false;

	String				virusDbDateText;
	boolean				virusDbOutdated;

	/**
	 * Epoch milliseconds from BackupFacade.getLastBackupTime; a value of 0 or less counts as never
	 * scanned.
	 */
	long				lastScanTime;
	String				lastUpdateText;

	RefreshTask			refreshTask = null;
	int					pollCount = 0;
	/**
	 * Raised by RefreshTask for each step it finishes and reset to 0 when a refresh starts.
	 */
	int					progressStep = 0;

	/**
	 * These lists are static, so every model instance and every caller of the getters share them;
	 * each load clears and refills an existing list in place.
	 */
	public static ArrayList riskAppList = null;
	public static ArrayList privacyAppList = null;
	public static ArrayList installedAppList = null;

	/**
	 * Guards initDone, refreshPending, taskStartTime and the task's step work, so the init thread,
	 * the handler and RefreshTask agree on which task is current.
	 */
	Object				idMutex = new Object();

	boolean				initDone = false;
	boolean				refreshPending = false;
	boolean				stopped = false;
	final long			refreshIntervalMs = 1000L;
	/**
	 * Id of the current refresh task; a RefreshTask holding a different id stops, and 0 means
	 * cancelled.
	 */
	long				taskStartTime;

	/**
	 * The handler is created here, so construction needs a thread with a Looper. The init thread
	 * starts last, after the handler and callback are set.
	 */
	public SecurityReportModel(ReportCallback panel) {
		handler = new ModelMessageHandler(this);
		callback = panel;
		new Thread(new InitRunnable(this)).start();
	}

	/**
	 * Each stage checks stopped again, so a stop during the slow app loading skips the remaining
	 * stages.
	 */
	final void runInitialChecks() {
		if (!stopped) {
			loadAll();
			if (!stopped) {
				refreshMemory();
				if (!stopped) {
					checkPsInstalled();
					if (!stopped)
						loadLastScanTime();
				}
			}
		}
	}

	/**
	 * Turns the stored last-scan string into whole elapsed days by integer division by 86400000
	 * ms, so 60 hours ago gives 2. A null string, a one-character string or any parse failure
	 * leaves -1 and an empty text.
	 */
	private void loadLastUpdateTime() {
		lastUpdateText = "";
		String lastScanTime = AppSettings.getLastScanTime(callback.getContext());
		if (lastScanTime == null || lastScanTime.length() <= 1) {
			updateAgeDays = -1;
			return;
		}

		try {
			Date lastScan = parseDate(lastScanTime);
			Date now = new Date();
			long days = now.getTime() - lastScan.getTime();
			updateAgeDays = (int) (days / 86400000L);
			lastUpdateText = lastScanTime;
			// A timestamp later than now would give a negative age, which is reported as 1.
			if (updateAgeDays < 0)
				updateAgeDays = 1;
		} catch (Exception e) {
			updateAgeDays = -1;
		}
	}

	/**
	 * Derives the display date and the outdated flag from the stored version string, whose first
	 * eight characters are read as YYYYMMDD. A version of eight or more characters is shown as
	 * YYYY-MM-DD, and a shorter one is shown unchanged.
	 */
	private void loadVirusDbInfo() {
		String latestVersion = MembershipUtil.getLatestVirusVersion(callback.getContext());
		String dbVersion = PrefsAccessor.getStringWithDefault(callback.getContext(), MainPref.virusDBVer, "2014042401");

		if (dbVersion.length() >= 8)
			virusDbDateText = dbVersion.substring(0, 4) + "-" + dbVersion.substring(4, 6) + "-" + dbVersion.substring(6, 8);
		else
			virusDbDateText = dbVersion;

		// Plain string ordering: a latest version that sorts after the stored one marks the
		// database outdated without any date arithmetic.
		if (latestVersion.compareTo(dbVersion) > 0) {
			virusDbOutdated = true;
		} else {
			int year, month, day;
			try {
				year  = Integer.parseInt(dbVersion.substring(0, 4));
				month = Integer.parseInt(dbVersion.substring(4, 6));
				day   = Integer.parseInt(dbVersion.substring(6, 8));
			} catch (RuntimeException e) {
				year  = 2011;
				month = 6;
				day   = 10;
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			Date now = new Date();
			long dbDays = 0L;
			// Both dates pass through the yyyy/MM/dd format, so times of day drop out and the
			// difference is whole days. A ParseException leaves dbDays at 0, which counts as
			// current.
			try {
				Date dbDate = sdf.parse(year + "/" + month + "/" + day);
				String curDate = sdf.format(now);
				Date curDateObj = sdf.parse(curDate);
				dbDays = curDateObj.getTime() - dbDate.getTime();
				dbDays = dbDays / 1000L / 60L / 60L / 24L;
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// the database counts as outdated after 15 days
			if (dbDays >= 15L)
				virusDbOutdated = true;
			else
				virusDbOutdated = false;
		}
	}

	/**
	 * Counts applications whose publicSourceDir starts with either of the two listed app
	 * directories; apps in any other location are not counted.
	 */
	private void countUserApps() {
		userAppCount = 0;
		List<ApplicationInfo> apps = callback.getContext().getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA
						| PackageManager.GET_SHARED_LIBRARY_FILES);

		for (ApplicationInfo appInfo : apps) {
			if (appInfo.publicSourceDir.startsWith("/data/app/")
					|| appInfo.publicSourceDir.startsWith("/mnt/asec/"))
				userAppCount++;
		}

		apps.clear();
	}

	/**
	 * Counts non-system apps granted RECEIVE_BOOT_COMPLETED, checking each package; only the size
	 * of the collected list is kept.
	 */
	private void countBootApps() {
		Context ctx = callback.getContext();
		PackageManager pm = ctx.getPackageManager();
		List<AppInfo> result = new ArrayList<AppInfo>();
		List<ApplicationInfo> apps = pm.getInstalledApplications(0);

		for (ApplicationInfo appInfo : apps) {
			if (!FileSizeFormatter.isSystemApp(appInfo)
					&& ctx.getPackageManager().checkPermission("android.permission.RECEIVE_BOOT_COMPLETED", appInfo.packageName)
					== PackageManager.PERMISSION_GRANTED)
				result.add(new AppInfo(appInfo));
		}

		bootAppCount = result.size();
		result.clear();
	}

	/**
	 * Parses "year-month-day hour:minute:second" by finding the two dashes, the first space and
	 * two colons. It builds a local-time Date with the deprecated constructor, which takes the
	 * year minus 1900 and a zero-based month, so month 3 becomes index 2. A bad layout throws
	 * IllegalArgumentException and non-numeric fields throw NumberFormatException, and
	 * loadLastUpdateTime catches both.
	 */
	private static Date parseDate(String str) {
		if (str == null)
			throw new IllegalArgumentException();

		int dash1 = str.indexOf('-');
		int dash2 = str.indexOf('-', dash1 + 1);
		int space = str.indexOf(' ');
		int colon1 = str.indexOf(':');
		int colon2 = str.indexOf(':', colon1 + 1);

		if (dash2 == -1 || dash1 == 0 || dash2 + 1 == str.length()
				|| space < 0 || colon1 == -1 || colon2 == -1)
			throw new IllegalArgumentException();

		int year  = Integer.parseInt(str.substring(0, dash1));
		int month = Integer.parseInt(str.substring(dash1 + 1, dash2));
		int day   = Integer.parseInt(str.substring(dash2 + 1, space));
		int hour  = Integer.parseInt(str.substring(space + 1, colon1));
		int min   = Integer.parseInt(str.substring(colon1 + 1, colon2));
		// Seconds run to the end of the string, so any trailing text makes parseInt throw.
		int sec   = Integer.parseInt(str.substring(colon2 + 1, str.length()));

		return new Date(year - 1900, month - 1, day, hour, min, sec);
	}

	/**
	 * Returns the AppSettings.getHideSecretBox flag; RefreshTask uses it to decide whether step 4
	 * is skipped.
	 */
	static boolean isAutoScanEnabled(Context context) {
		return AppSettings.getHideSecretBox(context);
	}

	/**
	 * Fills the shared list with the danger files (loaded with argument 10000) first and the
	 * labelled package list after them. A null result from either source adds nothing.
	 */
	private static void loadInstalledAppList(Context context) {
		if (installedAppList == null)
			installedAppList = new ArrayList();
		else
			installedAppList.clear();

		List<AppScanResult> dangerFiles = AntivirusHelper.loadDangerFiles(context, 10000);
		if (dangerFiles != null)
		{
			for (AppScanResult appItem : dangerFiles)
				installedAppList.add(appItem);
			dangerFiles.clear();
		}

		List<AppScanResult> packages = AntivirusHelper.getPackageListWithLabels(context);
		if (packages != null)
		{
			for (AppScanResult appItem : packages)
				installedAppList.add(appItem);
			packages.clear();
		}
	}

	/**
	 * Keeps only the entries from cloud list "10" whose package is installed and whose group name
	 * does not match, ignoring case, any entry in installedAppList. Each kept entry gets its icon,
	 * label and source path from PackageManager. For a package that is not installed,
	 * getApplicationInfo throws, and only that entry is skipped.
	 */
	private void loadRiskApps(Context context) {
		if (riskAppList == null)
			riskAppList = new ArrayList();
		else
			riskAppList.clear();
		PackageManager pm = context.getPackageManager();
		CloudManager cloudManager = null;
		try {
			cloudManager = new CloudManager(context);
			List<AppScanResult> physiopathic = cloudManager.queryList("10");
			for (AppScanResult appItem : physiopathic) {
				ApplicationInfo packageInfo = null;
				try {
					packageInfo = pm.getApplicationInfo(appItem.getGroupName(), PackageManager.GET_ACTIVITIES);
					if (packageInfo == null) {
						continue;
					}
					if (installedAppList == null) {
						continue;
					}
					boolean existInInstallList = false;
					for (Iterator iterator = installedAppList.iterator(); iterator.hasNext();) {
						AppScanResult element = (AppScanResult)iterator.next();
						String groupName = element.getGroupName();
						if (groupName != null && groupName.equalsIgnoreCase(appItem.getGroupName()))
						{
							existInInstallList = true;
							break;
						}
					}
					if (!existInInstallList)
					{
						riskAppList.add(appItem);
						appItem.setIcon(packageInfo.loadIcon(pm));
						appItem.setEnabledFlagValue(packageInfo.loadLabel(pm).toString());
						appItem.setKeyword(packageInfo.publicSourceDir);
					}
				} catch (Exception e) {
				}
			}

			physiopathic.clear();
		} catch (Exception e) {

		} finally {
			// The cloud manager is released whether the queries succeed or throw.
			if (cloudManager != null) {
				cloudManager.release();
			}
		}
	}

	/**
	 * Merges cloud lists "20" and "30", in that order, into privacyAppList, keeping installed
	 * packages only. Group names are compared ignoring case, so a package present under both keys
	 * is added once, from its first entry.
	 */
	private void loadPrivacyApps(Context context) {
		if (privacyAppList == null)
			privacyAppList = new ArrayList();
		else {
			privacyAppList.clear();
		}
		PackageManager pm = context.getPackageManager();
		CloudManager cloudManager = null;
		try {
			cloudManager = new CloudManager(context);
			List<AppScanResult> sensitiveAppList = cloudManager.queryList("20");
			for (AppScanResult appItem : sensitiveAppList) {
				ApplicationInfo packageInfo = null;
				try {
					packageInfo = pm.getApplicationInfo(appItem.getGroupName(), PackageManager.GET_ACTIVITIES);
					if (packageInfo == null) {
						continue;
					}

					boolean existInInstallList = false;
					for (Iterator iterator = privacyAppList.iterator(); iterator.hasNext();) {
						AppScanResult element = (AppScanResult)iterator.next();
						String groupName = element.getGroupName();
						if (groupName != null && appItem.getGroupName() != null
								&& groupName.equalsIgnoreCase(appItem.getGroupName()))
						{
							existInInstallList = true;
							break;
						}
					}
					if (!existInInstallList)
					{
						privacyAppList.add(appItem);
						appItem.setEnabledFlagValue(packageInfo.loadLabel(pm).toString());
						appItem.setKeyword(packageInfo.publicSourceDir);
						appItem.setIcon(packageInfo.loadIcon(pm));
					}
				} catch (Exception e) {
				}
			}

			sensitiveAppList.clear();

			List<AppScanResult> maliciousAppList = cloudManager.queryList("30");
			for (AppScanResult appItem : maliciousAppList) {
				ApplicationInfo packageInfo = null;
				try {
					packageInfo = pm.getApplicationInfo(appItem.getGroupName(), PackageManager.GET_ACTIVITIES);
					if (packageInfo == null) {
						continue;
					}
					boolean existInInstallList = false;
					for (Iterator iterator = privacyAppList.iterator(); iterator.hasNext();) {
						AppScanResult element = (AppScanResult)iterator.next();
						String groupName = element.getGroupName();
						if (groupName != null && appItem.getGroupName() != null
								&& groupName.equalsIgnoreCase(appItem.getGroupName()))
						{
							existInInstallList = true;
							break;
						}
					}
					if (!existInInstallList)
					{
						privacyAppList.add(appItem);
						appItem.setEnabledFlagValue(packageInfo.loadLabel(pm).toString());
						appItem.setKeyword(packageInfo.publicSourceDir);
						appItem.setIcon(packageInfo.loadIcon(pm));
					}
				} catch (Exception e) {
				}
			}

			maliciousAppList.clear();
		} catch (Exception e) {
		} finally {
			if (cloudManager != null) {
				cloudManager.release();
			}
		}
	}

	/**
	 * Returns false both before the first load, while the list is null, and when the loaded list
	 * is empty.
	 */
	public static boolean hasInstalledApps() {
		if (installedAppList != null && installedAppList.size() > 0)
		{
			return true;
		}
		return false;
	}

	public static boolean hasRiskApps() {
		if (riskAppList != null && riskAppList.size() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the shared live list, which is null before the first load and is cleared and
	 * refilled by later loads.
	 */
	public static List getRiskApps() {
		return riskAppList;
	}

	public static List getInstalledApps() {
		return installedAppList;
	}

	public static List getPrivacyApps() {
		return privacyAppList;
	}

	public static boolean hasPrivacyApps() {
		if (privacyAppList != null && privacyAppList.size() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns true when the last backup time is more than 7 days (604800000 ms) old; an unset time
	 * of 0 is always stale.
	 */
	public boolean isLastScanStale() {
		long diff = System.currentTimeMillis() - lastScanTime;
		long oneWeek = 604800000L;
		return diff > oneWeek;
	}

	public boolean needsScan() {
		return neverScanned();
	}

	public boolean neverScanned() {
		return lastScanTime <= 0L;
	}

	/**
	 * Reads the running flag from the anti-lost preferences, which is false when absent.
	 */
	public boolean isMonitorRunning() {
		PreferenceStore antilostPrefs = PrefsManager.getInstance(callback.getContext()).antilostPrefs;
		return antilostPrefs.getBoolean(AppStatePref.running, false);
	}

	public boolean isPsInstalled() {
		return psInstalled;
	}

	/**
	 * Called both from the initial checks and from step 4 of RefreshTask.
	 */
	public void checkPsInstalled() {
		String pkg = "com.jallaren.ps";
		if (FileSizeFormatter.getPackageInfo(callback.getContext(), pkg) == null)
			psInstalled = false;
		else
			psInstalled = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Only sets the flag; running work sees it at its next check.
	 */
	public void stop() {
		stopped = true;
	}

	/**
	 * Order matters: installedAppList must be filled before loadRiskApps filters against it.
	 */
	public void loadAll() {
		Context ctx = callback.getContext();
		loadInstalledAppList(ctx);
		loadRiskApps(ctx);
		loadPrivacyApps(ctx);
		loadVirusDbInfo();
		loadLastUpdateTime();
	}

	/**
	 * Before the init thread finishes, the request is only recorded and later replayed through
	 * message 1000; after that, the refresh starts directly on the caller's thread.
	 */
	public void refresh() {
		synchronized (idMutex) {
			if (!initDone) {
				refreshPending = true;
				return;
			}
		}
		startRefreshTask();
	}

	/**
	 * Runs the initial checks again, synchronously on the calling thread, before stamping a new
	 * task id, dropping the old task, reporting -1 and executing a new RefreshTask.
	 * AsyncTask.execute requires the main thread.
	 */
	void startRefreshTask() {
		runInitialChecks();
		synchronized (SecurityReportPanel.lock) {
			if (stopped)
				return;
		}

		synchronized (idMutex) {
			taskStartTime = System.currentTimeMillis();
		}
		progressStep = 0;

		if (refreshTask != null) {
			try {
				// cancel(false) does not interrupt the old task; it exits through the id check
				// instead.
				refreshTask.cancel(false);
			} catch (Exception e) {
			} finally {
				refreshTask = null;
			}
		}

		synchronized (SecurityReportPanel.lock) {
			if (stopped)
				return;
			callback.onStateChanged(-1, null);
			refreshTask = new RefreshTask(this, taskStartTime);
			refreshTask.execute();
		}
	}

	public void cancelRefresh()
	{
		synchronized (idMutex) {
			// An id of 0 makes the running task return at its next step, because cancel(false)
			// does not interrupt it.
			taskStartTime = 0L;
			if (refreshTask != null) {
				try {
					refreshTask.cancel(false);
				} catch (Exception e) {
				} finally {
					refreshTask = null;
				}
			}
		}
	}

	public boolean hasUpdateTime() {
		return updateAgeDays != -1;
	}

	public int getUpdateAgeDays() {
		return updateAgeDays;
	}

	public String getVirusDbDate() {
		return virusDbDateText;
	}

	public boolean isVirusDbOutdated() {
		return virusDbOutdated;
	}

	/**
	 * Defaults to true when the preference was never written.
	 */
	public boolean isRealTimeProtected() {
		PreferenceStore prefs = PrefsManager.getInstance(callback.getContext()).defaultPrefs;
		return prefs.getBoolean(MeterPref.real_time_protection, true);
	}

	public boolean isWebBlockEnabled() {
		return PrefsAccessor.getBoolean(callback.getContext(), MainPref.IsRunWebBlock);
	}

	public boolean isAccountProtected() {
		return FlagSettings.getFlag(callback.getContext(), ProtectionPref.account_protection);
	}

	public boolean isFinancialProtected() {
		return FlagSettings.getFlag(callback.getContext(), ProtectionPref.financial_security_protection);
	}

	/**
	 * Truncates used memory to a whole percent of total, so 1536 of 2048 gives 75. A total of 0
	 * counts as fully used (100), and any result over 100 is capped. The boot and user app counts
	 * run only while the model is not stopped.
	 */
	public void refreshMemory() {
		usedMemory = FileSizeFormatter.getUsedMemory(callback.getContext());
		long totalMem = FileSizeFormatter.getTotalMemory();
		float ratio = totalMem != 0L ? (float) usedMemory / totalMem : 1.0F;
		memoryPercent = (int) (ratio * 100F);
		if (memoryPercent > 100)
			memoryPercent = 100;
		scanItemCount = AntivirusHelper.getTaskList(callback.getContext()).size();
		if (!stopped) {
			countBootApps();
			if (!stopped)
				countUserApps();
		}
	}

	public int getMemoryPercent() {
		return memoryPercent;
	}

	public int getScanItemCount() {
		return scanItemCount;
	}

	public int getUserAppCount() {
		return userAppCount;
	}

	public int getBootAppCount() {
		return bootAppCount;
	}

	/**
	 * Reads true when memory use is below 80%, the share the home dashboard marks as short.
	 */
	public boolean isMemorySafe() {
		return memoryPercent < 80;
	}

	/**
	 * All of isLastScanStale, neverScanned and getLastScanDateText read the value stored here.
	 */
	public void loadLastScanTime() {
		lastScanTime = BackupFacade.getLastBackupTime(callback.getContext());
	}

	/**
	 * Formats the time as YYYY-MM-DD in the default time zone, padding month and day to two
	 * digits. Calendar months are zero-based, so index 2 prints as 03, and a time of 0 prints the
	 * epoch day.
	 */
	public String getLastScanDateText() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(lastScanTime);
		StringBuilder sb = new StringBuilder();
		sb.append(cal.get(Calendar.YEAR));
		sb.append("-");
		int month = cal.get(Calendar.MONTH) + 1;
		if (month < 10)
			sb.append("0");
		sb.append(month);
		sb.append("-");
		int day = cal.get(Calendar.DAY_OF_MONTH);
		if (day < 10)
			sb.append("0");
		sb.append(day);
		return sb.toString();
	}

}
