package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.settings.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

/**
 * Runs one scan on its own thread with the shared native engine and reports through a
 * ScanObserver, on the given handler's thread when one is set.
 * Scan types: 1 full (packages and every file on the SD card), 2 quick and 5 periodic (packages
 * and .apk files on the SD card), 3 custom (the chosen files and folders, plus the packages when
 * the custom filter is on), 6 background (the newly installed packages).
 */
public class ScanEngine {
	/**
	 * Shared by every ScanEngine and changed only under the class lock in markRunning.
	 */
	private static int runningCount = 0;

	/** ResultEntry of every detection. */
	public Vector virusItems = new Vector();
	/** AppScanResult of every infected package. */
	public ArrayList appItems = new ArrayList();

	final Context context;
	final ScanEngineManager scanner;
	DbLoader dbLoader;
	/**
	 * Volatile, because destroy clears it on another thread while the scan thread and posted
	 * events read it.
	 */
	volatile ScanObserver observer;
	final String dbFile;
	private volatile Handler handler;
	private int scanType = 2;
	private LinkedHashSet customFiles;
	private boolean customFilter;
	private volatile boolean running;
	/**
	 * Whether this instance is included in runningCount, so a scan end followed by destroy lowers
	 * the count only once.
	 */
	private boolean counted;
	private volatile int totalCount;
	private volatile int pendingCount;

	public ScanEngine(Context context) {
		// The application context, so a scan that outlives its screen does not hold on to the
		// activity.
		this.context = context.getApplicationContext();
		scanner = ScanEngineManager.getInstance(this.context);
		dbFile = VirusDbPaths.getDbPaths(this.context);
	}

	/**
	 * Number of scans started and not yet ended or destroyed; 0 means the engine is idle.
	 */
	public static synchronized int getRunningCount() {
		return runningCount;
	}

	/**
	 * Counts each engine at most once, and a second call with the same value changes nothing. For
	 * example, scan end then destroy lowers runningCount by 1, not 2.
	 */
	private void markRunning(boolean on) {
		synchronized (ScanEngine.class) {
			if (on != counted) {
				counted = on;
				runningCount += on ? 1 : -1;
			}
		}
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setObserver(ScanObserver observer, Handler handler) {
		this.observer = observer;
		this.handler = handler;
	}

	public void setScanType(int scanType) {
		this.scanType = scanType;
	}

	public void setCustomFiles(LinkedHashSet customFiles) {
		this.customFiles = customFiles;
	}

	public void setCustomFilter(boolean customFilter) {
		this.customFilter = customFilter;
	}

	/** Files to scan; known once onScanBegin has been reported. */
	public int getTotalCount() {
		return totalCount;
	}

	/** Packages to scan; known once onScanBegin has been reported. */
	public int getPendingCount() {
		return pendingCount;
	}

	public void start() {
		// Set before the thread starts so the scan loops never see it false at the outset.
		running = true;
		markRunning(true);
		new Thread(new Runnable() {
			public void run() {
				scan();
			}
		}, "ScanEngine").start();
	}

	/**
	 * Stops a running scan and drops the observer; result lists already taken stay valid.
	 */
	public void destroy() {
		// The loops check running between items, so the file or package in progress still
		// finishes.
		running = false;
		// Events already posted then find no observer and do nothing.
		observer = null;
		handler = null;
		markRunning(false);
	}

	/**
	 * Checks one file with the engine.
	 *
	 * @return the virus name, or null if the file is clean or the engine can't be loaded
	 */
	public String scanFile(String path) {
		// Loads the engine on demand. If it can't load, the file reads as clean.
		if (!scanner.refreshEngine()) return null;
		return scanner.checkFile(path, null, new File(path).getName(), false, false);
	}

	/**
	 * Checks one installed package (its APK, then its name).
	 *
	 * @return the detection (type 2), or null if clean, not installed or the engine can't be loaded
	 */
	public ResultEntry scanPackage(String packageName) {
		if (!scanner.refreshEngine()) return null;
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			return checkPackage(info, info.loadLabel(pm).toString());
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed is treated as clean.
			return null;
		}
	}

	private ResultEntry checkPackage(ApplicationInfo info, String label) {
		String virusName = scanner.checkFile(info.publicSourceDir, null, info.packageName, false, false);
		if (virusName == null) return null;
		ResultEntry entry = new ResultEntry();
		entry.type = 2;
		entry.fileName = info.packageName;
		entry.packageName = info.packageName;
		entry.programName = label;
		entry.apkName = label;
		entry.fullPath = info.publicSourceDir;
		entry.virusName = virusName;
		entry.nickname = scanner.getVirusNickName();
		entry.virusClass = scanner.getVirusDescription();
		return entry;
	}

	private void scan() {
		// Loads the databases on this thread. If the engine is still not ready, only the end event
		// is reported.
		new ScanLoadTask(this).run();
		if (!scanner.isEngineReady()) {
			markRunning(false);
			report(new Event(8, 0, null, null, false));
			return;
		}

		List packages = collectPackages();
		ArrayList roots = new ArrayList();
		// Quick and periodic scans check only .apk files.
		boolean apkOnly = scanType == 2 || scanType == 5;
		if (scanType == 3) {
			if (customFiles != null) {
				for (Iterator it = customFiles.iterator(); it.hasNext(); ) {
					roots.add(it.next().toString());
				}
			}
		} else if (scanType != 6) {
			roots.add(Environment.getExternalStorageDirectory().getPath());
		}
		// Every root is counted before scanning, so totalCount is known at onScanBegin. A root
		// that is not a folder counts as 1: two chosen files and a folder holding 10 give 12.
		int files = 0;
		for (int i = 0; i < roots.size(); i++) {
			File root = new File((String) roots.get(i));
			files += root.isDirectory() ? FileWalker.countFiles(root.getPath(), apkOnly) : 1;
		}
		totalCount = files;
		pendingCount = packages.size();
		// The totals are set before the begin event, so the observer can read them then.
		report(new Event(0, 0, null, null, false));

		report(new Event(1, 0, null, null, false));
		for (int i = 0; i < roots.size() && running; i++) {
			String root = (String) roots.get(i);
			// A root that is not a folder is checked directly, without the .apk filter.
			if (!new File(root).isDirectory()) {
				checkFile(root);
				continue;
			}
			FileWalker walker = new FileWalker();
			walker.scanPath(root);
			while (running && walker.hasNext()) {
				FileEntry entry = walker.next();
				// The extension match ignores case, so .APK files are included.
				if (!entry.isDirectory && (!apkOnly || entry.path.toLowerCase().endsWith(".apk"))) {
					checkFile(entry.path);
				}
			}
		}

		report(new Event(3, 0, null, null, false));
		PackageManager pm = context.getPackageManager();
		// Stops between packages once running is cleared. The markRunning call below changes
		// nothing if destroy already ran.
		for (int i = 0; i < packages.size() && running; i++) {
			ApplicationInfo info = (ApplicationInfo) packages.get(i);
			String label = info.loadLabel(pm).toString();
			ResultEntry entry = checkPackage(info, label);
			if (entry != null) {
				virusItems.add(entry);
				AppScanResult app = new AppScanResult();
				app.setGroupName(info.packageName);
				app.setKeyword(info.publicSourceDir);
				app.setApkKey(entry.virusName);
				// Every infected package gets risk level 10, the virus level.
				app.setRiskLevel("10");
				appItems.add(app);
			}
			// Item type 2 marks a package and 1 a file. hasVirus tells whether an entry was added
			// to virusItems.
			report(new Event(2, 2, info.packageName, label, entry != null));
		}

		markRunning(false);
		report(new Event(8, 0, null, null, false));
	}

	private void checkFile(String path) {
		File file = new File(path);
		String virusName = scanner.checkFile(path, null, file.getName(), false, false);
		if (virusName != null) {
			ResultEntry entry = new ResultEntry();
			entry.type = 1;
			entry.fileName = file.getName();
			entry.fullPath = path;
			entry.virusName = virusName;
			entry.nickname = scanner.getVirusNickName();
			entry.virusClass = scanner.getVirusDescription();
			virusItems.add(entry);
		}
		report(new Event(2, 1, path, file.getName(), virusName != null));
	}

	/**
	 * Installed packages for the scan type: user-installed apps other than this one, or for type 6
	 * the newline-separated list of new installs.
	 */
	private List collectPackages() {
		ArrayList result = new ArrayList();
		PackageManager pm = context.getPackageManager();
		if (scanType == 6) {
			String[] names = AppSettings.getNewInstallApk(context).split("\n");
			for (int i = 0; i < names.length; i++) {
				// Empty lines, such as the one after a trailing newline, are skipped.
				if (TextUtils.isEmpty(names[i])) continue;
				try {
					result.add(pm.getApplicationInfo(names[i], 0));
				} catch (PackageManager.NameNotFoundException e) {
					// removed since it was installed
				}
			}
		} else if (scanType != 3 || customFilter) {
			List apps = pm.getInstalledApplications(0);
			for (int i = 0; i < apps.size(); i++) {
				ApplicationInfo info = (ApplicationInfo) apps.get(i);
				// System apps, this app and apps without a public APK path are left out.
				if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
						&& !info.packageName.equals(context.getPackageName())
						&& info.publicSourceDir != null) {
					result.add(info);
				}
			}
		}
		return result;
	}

	private void report(Event event) {
		// Read once, so a destroy between the check and the post can't cause a null dereference.
		Handler h = handler;
		// Events are posted in order to the handler's thread. With no handler, the observer runs
		// on the scan thread.
		if (h != null) {
			h.post(event);
		} else {
			event.run();
		}
	}

	/**
	 * One observer callback: 0 begin, 1 files, 2 item, 3 packages, 8 end.
	 */
	private class Event implements Runnable {
		final int what;
		final int itemType;
		final String zoneName;
		final String resultName;
		final boolean hasVirus;

		Event(int what, int itemType, String zoneName, String resultName, boolean hasVirus) {
			this.what = what;
			this.itemType = itemType;
			this.zoneName = zoneName;
			this.resultName = resultName;
			this.hasVirus = hasVirus;
		}

		public void run() {
			// Read at run time, so events posted before destroy are dropped.
			ScanObserver o = observer;
			if (o == null) return;
			switch (what) {
			case 0:
				o.onScanBegin();
				break;
			case 1:
				o.onScanFiles();
				break;
			case 2:
				o.onScanItem(itemType, zoneName, resultName, hasVirus, false);
				break;
			case 3:
				o.onScanPackage();
				break;
			// 8, and any other code, means the scan ended.
			default:
				o.onScanEnd();
			}
		}
	}
}
