package com.jallaren.antivirus.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.scan.ResultEntry;
import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.EavesdropPref;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.trafficmonitor.MonthTotalStats;
import com.jallaren.antivirus.trafficmonitor.TrafficStatsDb;
import com.jallaren.antivirus.whitelist.AvPreferences;
import com.jallaren.datetime.DateUtil;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * App-wide helpers: server addresses, device identity, the edition, the danger records a scan
 * leaves, task killing, and small jobs shared by many screens.
 */
public class AntivirusHelper {
	private static final String TAG = "AntivirusHelper";

	// ---- servers ----

	/**
	 * System property holding the base URL ("http://127.0.0.1:8089") that every server address
	 * uses instead of its own scheme and host; unset, each address keeps its own host.
	 */
	public static final String SERVER_PROPERTY = "jallaren.server";

	private static final String PRIMARY_URL = "http://conn.vendor.example/AndroidAV/service";
	private static final String BACKUP_URL = "http://conn2.vendor.example/AndroidAV/service";
	private static final String PERIOD_URL = "http://conn.vendor.example/AndroidAV/period";
	private static final String STATISTICS_URL = "http://stat.vendor.example/AndroidAV/update";
	private static final String CLOUD_URL = "http://cloud.vendor.example/AndroidAV/cloudscan";
	private static final String FEEDBACK_URL = "http://www.vendor.example/uc/feedback";
	private static final String SYNC_URL = "http://www.vendor.example/uc/sync";
	private static final String PAYMENT_URL = "http://pay.vendor.example/uc/payment";

	/** The address with its scheme and host replaced by the server setting, when that is set. */
	public static String serverUrl(String url) {
		String base = System.getProperty(SERVER_PROPERTY);
		if (TextUtils.isEmpty(base)) {
			return url;
		}
		int hostStart = url.indexOf("//");
		int pathStart = url.indexOf('/', hostStart < 0 ? 0 : hostStart + 2);
		String path = pathStart < 0 ? "/" : url.substring(pathStart);
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + path;
	}

	public static String getPrimaryServerUrl() {
		return serverUrl(PRIMARY_URL);
	}

	public static String getBackupServerUrl() {
		return serverUrl(BACKUP_URL);
	}

	public static String getServerUrl() {
		return serverUrl(PERIOD_URL);
	}

	public static String getStatisticsUrl() {
		return serverUrl(STATISTICS_URL);
	}

	public static String getUpdateUrl() {
		return serverUrl(CLOUD_URL);
	}

	public static String getFeedbackUrl() {
		return serverUrl(FEEDBACK_URL);
	}

	public static String getSyncUrl() {
		return serverUrl(SYNC_URL);
	}

	public static String getPaymentUrl() {
		return serverUrl(PAYMENT_URL);
	}

	// ---- edition ----

	/**
	 * The retail edition is the build whose package (the one R is generated for) is the retail
	 * one; it gates the app behind card activation for non-members.
	 */
	public static boolean checkRetailMode(Context context) {
		return R.class.getPackage().getName().endsWith(".retail");
	}

	/** The basic (mainland) edition shows caller regions and sends the region data versions. */
	public static boolean isBasicEdition(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return "zh".equals(locale.getLanguage()) && "CN".equalsIgnoreCase(locale.getCountry());
	}

	public static String getChannelId(Context context) {
		return AppConstants2.channelCode;
	}

	/** The platform id of this client (AppConstants2.appIdentifier). */
	public static String getOsIdCode() {
		return AppConstants2.appIdentifier;
	}

	/**
	 * The activation code a retail install referrer carries in its utm_content parameter, or "".
	 * The referrer arrives URL-encoded ("utm_source%3Dshop%26utm_content%3DCODE").
	 */
	public static String parseRetailChannel(Context context, String referrer) {
		if (TextUtils.isEmpty(referrer)) {
			return "";
		}
		String decoded = referrer;
		try {
			decoded = URLDecoder.decode(referrer, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		} catch (IllegalArgumentException e) {
		}
		for (String pair : decoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).trim().equals("utm_content")) {
				return pair.substring(eq + 1).trim();
			}
		}
		return "";
	}

	// ---- native libraries ----

	/**
	 * Loads a native library by its file name ("libavcommon.so"): from target/native or a
	 * java.library.path folder when the file is there, else through the system's library search.
	 */
	public static void loadNativeLibrary(String fileName) {
		List<File> dirs = new ArrayList<File>();
		dirs.add(new File("target/native"));
		String path = System.getProperty("java.library.path");
		if (path != null) {
			for (String dir : path.split(File.pathSeparator)) {
				if (dir.length() > 0) {
					dirs.add(new File(dir));
				}
			}
		}
		for (File dir : dirs) {
			File lib = new File(dir, fileName);
			if (lib.isFile()) {
				System.load(lib.getAbsolutePath());
				return;
			}
		}
		String name = fileName;
		if (name.startsWith("lib")) {
			name = name.substring(3);
		}
		if (name.endsWith(".so")) {
			name = name.substring(0, name.length() - 3);
		}
		System.loadLibrary(name);
	}

	// ---- device identity ----

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The device id, remembered once read; "" when the system won't give it. */
	public static String getImei(Context context) {
		String imei = null;
		try {
			imei = telephony(context).getDeviceId();
		} catch (RuntimeException e) {
			// no permission or no telephony
		}
		if (!TextUtils.isEmpty(imei)) {
			AppSettings.setStringSetting(context, GeneralPref.imei_value, imei);
			return imei;
		}
		String saved = AppSettings.getString(context, GeneralPref.imei_value);
		return saved == null ? "" : saved;
	}

	/** The SIM's subscriber id, "" without a SIM or permission. */
	public static String getImsi(Context context) {
		try {
			String imsi = telephony(context).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String getWifiMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** The SMS centre number stored from the inbox, "" until one was read. */
	public static String getSmsCenterCode(Context context) {
		String code = AppSettings.getString(context, GeneralPref.sms_center_code);
		return code == null ? "" : code;
	}

	/** Reads the SMS centre of the newest received message, stores it and returns it. */
	public static String fetchSmsCenterCode(Context context) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "service_center" }, "service_center IS NOT NULL", null, "date DESC");
			if (c != null && c.moveToFirst()) {
				String center = c.getString(0);
				if (!TextUtils.isEmpty(center)) {
					AppSettings.setStringSetting(context, GeneralPref.sms_center_code, center);
				}
			}
		} catch (RuntimeException e) {
			// no permission or no SMS provider
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return getSmsCenterCode(context);
	}

	public static int getContactCount(Context context) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID }, null, null, null);
			return c == null ? 0 : c.getCount();
		} catch (RuntimeException e) {
			return 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** Query parameters that describe this client, for the pay and member pages. */
	public static String buildQueryString(Context context) {
		return "imei=" + encode(getImei(context)) + "&imsi=" + encode(getImsi(context)) + "&pid="
				+ encode(getChannelId(context)) + "&ver=" + encode(AppConstants.VERSION_NAME)
				+ "&edition=" + encode(AppConstants.VERSION_CODE);
	}

	/** Query parameters that name the signed-in user. */
	public static String buildUserInfoQuery(Context context) {
		String user = MembershipUtil.getUser(context);
		return "uid=" + encode(MembershipUtil.getUid(context)) + "&user=" + encode(user == null ? "" : user);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	// ---- settings read in many places ----

	/** The first-run guide is still to be shown (the guide clears ShowFirstPage when done). */
	public static boolean shouldShowGuide(Context context) {
		return PrefsAccessor.getBoolean(context, MainPref.ShowFirstPage);
	}

	public static boolean isAutoStartProtect(Context context) {
		return PrefsManager.getInstance(context).defaultPrefs.getBoolean(MeterPref.auto_start_protect, true);
	}

	/** The server asked to be told before the app is uninstalled ("Y"). */
	public static boolean isUninstallConnectEnabled(Context context) {
		String v = AppSettings.getString(context, GeneralPref.connect_when_uninstall);
		return "Y".equalsIgnoreCase(v) || "1".equals(v) || "true".equalsIgnoreCase(v);
	}

	/** The market app is there to install other apps from. */
	public static boolean isFeatureEnabled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Whole days since the time stored under the key; 0 while none is stored. */
	public static int getDaysSince(Context context, GeneralPref key) {
		long since = AppSettings.getLongValue(context, key);
		return since < 1L ? 0 : DateUtil.daysSince(since);
	}

	/** Records when payment protection was first turned on; later calls keep that time. */
	public static void initPaymentProtectionTime(Context context) {
		if (AppSettings.getLongValue(context, GeneralPref.payment_protection_on_time) < 1L) {
			AppSettings.setLongSetting(context, GeneralPref.payment_protection_on_time, System.currentTimeMillis());
		}
	}

	public static void saveEavesdroppingStartTime(Context context) {
		PrefsManager.getInstance(context).eavesdropPrefs.putLong(EavesdropPref.eavesdropping_protection_start_time,
				System.currentTimeMillis());
	}

	/** Turns the monitor and web block switches back on and restores the traffic adjust interval. */
	public static void resetDefaultSettings(Context context) {
		PrefsAccessor.putBoolean(context, MainPref.IsRunMonitor, true);
		PrefsAccessor.putBoolean(context, MainPref.IsRunWebBlock, true);
		PrefsManager.getInstance(context).trafficPrefs.putInt(TrafficAdjustPref.traffic_adjust_interval, 7);
	}

	/**
	 * Stores the next connection time the server asked for (NextConnectTime, in minutes; one day
	 * when missing or unreadable) and whether to connect before uninstall, then reschedules the
	 * daily check.
	 */
	public static void saveNextConnectSchedule(Context context, ContentValues values, Object transactionInfo) {
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_YEAR, 1);
		String minutes = values.getAsString("NextConnectTime");
		if (!TextUtils.isEmpty(minutes)) {
			try {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.MINUTE, Integer.parseInt(minutes.trim()));
				next = c;
			} catch (NumberFormatException e) {
			}
		}
		AppSettings.setStringSetting(context, GeneralPref.next_dialycheck_time, DateUtil.toCompactDateTime(next));
		if (values.containsKey("IsUninstallConnect")) {
			AppSettings.setStringSetting(context, GeneralPref.connect_when_uninstall, values.getAsString("IsUninstallConnect"));
		}
		ScheduleTaskManager.getInstance(context).reschedule(1);
	}

	// ---- danger records left by the scans ----

	private static final String DANGER_PACKAGES = "dangerpackage";
	private static final String DANGER_FILES = "dangerfile";
	private static final String SEPARATOR = "\t";

	private static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Remembers an infected installed package: its apk path and virus name. */
	public static void addDangerPackage(Context context, String packageName, String path, String virusName) {
		prefs(context, DANGER_PACKAGES).edit()
				.putString(packageName, (path == null ? "" : path) + SEPARATOR + (virusName == null ? "" : virusName))
				.commit();
	}

	/** Remembers an infected file and its virus name. */
	public static void addDangerFile(Context context, String path, String virusName) {
		prefs(context, DANGER_FILES).edit().putString(path, virusName == null ? "" : virusName).commit();
	}

	/** Forgets every record of one kind ("dangerpackage" or "dangerfile"). */
	public static void clearPreferences(Context context, String name) {
		prefs(context, name).edit().clear().commit();
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Recorded infected files still on disk, at most max of them (package = "", path, virus). */
	public static List<AppScanResult> loadDangerFiles(Context context, long max) {
		List<AppScanResult> list = new ArrayList<AppScanResult>();
		for (Map.Entry<String, ?> e : prefs(context, DANGER_FILES).getAll().entrySet()) {
			if (list.size() >= max) {
				break;
			}
			if (new File(e.getKey()).exists()) {
				AppScanResult r = new AppScanResult();
				r.setGroupName("");
				r.setKeyword(e.getKey());
				r.setApkKey(String.valueOf(e.getValue()));
				list.add(r);
			}
		}
		return list;
	}

	/** Recorded infected packages that are still installed, labelled (package, path, virus). */
	public static List<AppScanResult> getPackageListWithLabels(Context context) {
		List<AppScanResult> list = new ArrayList<AppScanResult>();
		PackageManager pm = context.getPackageManager();
		for (Map.Entry<String, ?> e : prefs(context, DANGER_PACKAGES).getAll().entrySet()) {
			PackageInfo info;
			try {
				info = pm.getPackageInfo(e.getKey(), 0);
			} catch (PackageManager.NameNotFoundException ex) {
				continue;
			}
			String[] parts = String.valueOf(e.getValue()).split(SEPARATOR, -1);
			AppScanResult r = new AppScanResult();
			r.setGroupName(e.getKey());
			r.setKeyword(parts[0]);
			r.setApkKey(parts.length > 1 ? parts[1] : "");
			if (info.applicationInfo != null) {
				r.setAppLabel(info.applicationInfo.loadLabel(pm).toString());
			}
			list.add(r);
		}
		return list;
	}

	public static boolean hasInstalledDangerousApp(Context context) {
		for (String pkg : prefs(context, DANGER_PACKAGES).getAll().keySet()) {
			if (isInstalled(context, pkg)) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasDangerFileOnDisk(Context context) {
		for (String path : prefs(context, DANGER_FILES).getAll().keySet()) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/** The virus name recorded for an installed package, or null when it is not a known danger. */
	public static String findAppNameByPackage(Context context, String packageName) {
		String value = prefs(context, DANGER_PACKAGES).getString(packageName, null);
		if (value == null || !isInstalled(context, packageName)) {
			return null;
		}
		String[] parts = value.split(SEPARATOR, -1);
		return parts.length > 1 ? parts[1] : "";
	}

	/** A package the scans recorded as dangerous and that is still installed. */
	public static boolean isKnownApp(Context context, String packageName) {
		return findAppNameByPackage(context, packageName) != null;
	}

	/** The user allowed the package: it is in the task white list. */
	public static boolean isAllowable(Context context, String packageName) {
		return AvPreferences.isInWhiteList(context, packageName);
	}

	/** Recorded dangerous packages that are running now. */
	public static ArrayList<ResultEntry> getDangerousAppList(Context context) {
		ArrayList<ResultEntry> list = new ArrayList<ResultEntry>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
		if (running == null) {
			return list;
		}
		SharedPreferences danger = prefs(context, DANGER_PACKAGES);
		for (ActivityManager.RunningAppProcessInfo p : running) {
			if (p.pkgList == null) {
				continue;
			}
			for (String pkg : p.pkgList) {
				String value = danger.getString(pkg, null);
				if (value != null) {
					String[] parts = value.split(SEPARATOR, -1);
					ResultEntry entry = new ResultEntry();
					entry.packageName = pkg;
					entry.fullPath = parts[0];
					entry.virusName = parts.length > 1 ? parts[1] : "";
					list.add(entry);
				}
			}
		}
		return list;
	}

	/** Tells the user when an installed app belongs to the payment list while its protection is off. */
	public static void checkPaymentProtectionNotice(Context context, String packageName) {
		boolean protectionOn = PrefsManager.getInstance(context).settingPrefs
				.getBoolean(ProtectionPref.financial_security_protection, false);
		if (protectionOn || packageName == null) {
			return;
		}
		if (com.jallaren.antivirus.protection.AppListManager.containsApp(context, packageName)) {
			showPaymentIllegalNotice(context);
		}
	}

	/** Reminds the user that payment protection guards the payment apps. */
	public static void showPaymentIllegalNotice(Context context) {
		NotificationHelper.showNotification(context, R.drawable.icon_notification_normal,
				context.getString(R.string.payment_protection_title), 12);
	}

	// ---- tasks ----

	/**
	 * Running apps that can be launched, one item per package, system processes of the process
	 * list left out.
	 */
	public static ArrayList<ProcessItem> getTaskList(Context context) {
		ArrayList<ProcessItem> list = new ArrayList<ProcessItem>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
		if (running == null) {
			return list;
		}
		PackageManager pm = context.getPackageManager();
		List<String> seen = new ArrayList<String>();
		for (ActivityManager.RunningAppProcessInfo p : running) {
			if (p.pkgList == null || p.pkgList.length == 0 || AvPreferences.isInProcessList(context, p.processName)) {
				continue;
			}
			String pkg = p.pkgList[0];
			if (seen.contains(pkg) || pm.getLaunchIntentForPackage(pkg) == null) {
				continue;
			}
			seen.add(pkg);
			ProcessItem item = new ProcessItem();
			item.pid = p.pid;
			item.uid = p.uid;
			item.processName = p.processName;
			item.packageName = pkg;
			list.add(item);
		}
		return list;
	}

	public static int getTaskCount(Context context) {
		return getTaskList(context).size();
	}

	/** Running apps that may be killed: not white-listed and not this app. */
	public static List<ProcessItem> getUnprotectedTasks(Context context) {
		List<ProcessItem> list = new ArrayList<ProcessItem>();
		String self = context.getPackageName();
		for (ProcessItem item : getTaskList(context)) {
			if (item.packageName == null || item.packageName.equals(self)
					|| AvPreferences.isInWhiteList(context, item.packageName)) {
				continue;
			}
			list.add(item);
		}
		return list;
	}

	/** Kills the task's background processes; lists built after that no longer hold it. */
	public static void killAndRemoveTask(Context context, ProcessItem item) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(item.packageName);
	}

	/** Kills every unprotected task; returns how many. */
	public static int killUnprotectedTasks(Context context) {
		List<ProcessItem> tasks = getUnprotectedTasks(context);
		for (ProcessItem item : tasks) {
			killAndRemoveTask(context, item);
		}
		return tasks.size();
	}

	/** Opens the one-tap cleanup: the full kill (true) or the quick one. */
	public static void showPlainDialog(Context context, boolean fullKill) {
		Intent intent = new Intent().setClassName(context, "com.jallaren.antivirus.taskmanager.DialogActivity");
		intent.putExtra("com.jallaren.mobileguard.dialog_task", fullKill ? 1 : 2);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// ---- screens and services ----

	public static void openFeedback(Context context) {
		Intent intent = new Intent().setClassName(context, "com.jallaren.antivirus.FeedbackActivity");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static final String[] SERVICES = { "com.jallaren.antivirus.services.MainService",
			"com.jallaren.antivirus.services.PeriodConnectService",
			"com.jallaren.antivirus.services.TaskManagerService" };

	/** Stops the app's services and closes the screen it was called from. */
	public static void stopAllServicesAndExit(Context context) {
		for (String service : SERVICES) {
			context.stopService(new Intent().setClassName(context, service));
		}
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/** Syncs with the account server (PeriodConnectService mode 3). */
	public static void startSyncService(Context context) {
		context.startService(new Intent().setClassName(context, SERVICES[1]).putExtra("command", 3));
	}

	public static void sendMessage(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}

	public static void sendMessageWithArg(Handler handler, int what, int arg) {
		handler.sendMessage(Message.obtain(handler, what, arg, 0));
	}

	/** Makes a list inside a scroll view as tall as all its rows. */
	public static void setListViewHeightToContent(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	// ---- files and text ----

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	public static void createFileIfAbsent(String path) {
		File file = new File(path);
		if (file.exists()) {
			return;
		}
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			Logger.logError(TAG, "cannot create " + file + ": " + e);
		}
	}

	/** Today's entries show the time only, older ones the date and time. */
	public static String formatTrafficDate(Context context, long time, int type) {
		if (DateUtil.isToday(time)) {
			return DateUtil.formatTime(time, type);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time)) + " "
				+ DateUtil.formatTime(time, type);
	}

	/** Today's entries show the time, older ones month and day. */
	public static String formatTrafficDateShort(Context context, long time, int type) {
		if (DateUtil.isToday(time)) {
			return DateUtil.formatTime(time, type);
		}
		return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(time));
	}

	/** A mobile or fixed number: digits with an optional leading +, 3 to 20 digits long. */
	public static boolean isPhoneNumber(String number) {
		return number != null && number.matches("\\+?\\d{3,20}");
	}

	/** A weak password: each character one code point above or below the one before ("123456", "fedcba"). */
	public static boolean isSequentialCodePoints(String password) {
		if (password == null || password.length() < 2) {
			return false;
		}
		int step = password.codePointAt(1) - password.codePointAt(0);
		if (step != 1 && step != -1) {
			return false;
		}
		for (int i = 2; i < password.length(); i++) {
			if (password.codePointAt(i) - password.codePointAt(i - 1) != step) {
				return false;
			}
		}
		return true;
	}

	// ---- traffic ----

	private static PreferenceStore trafficPrefs(Context context) {
		return PrefsManager.getInstance(context).trafficPrefs;
	}

	/** Mobile traffic of the current billing month. */
	public static MonthTotalStats getTrafficUsage(Context context) {
		TrafficStatsDb db = new TrafficStatsDb(context, false);
		try {
			MonthTotalStats stats = db.queryMonthTotalStatsByBillingDay(null,
					trafficPrefs(context).getInt(TrafficAdjustPref.balance_day, 1));
			return stats == null ? new MonthTotalStats() : stats;
		} finally {
			db.close();
		}
	}

	/** Bytes used this billing month; an adjustment sets the month's figure (refreshTrafficMonitor). */
	public static long getTotalTraffic(Context context) {
		MonthTotalStats stats = getTrafficUsage(context);
		return stats.uplinkMobileSize + stats.downlinkMobileSize;
	}

	/**
	 * Days left in the billing period that started on balance_day; with includeToday the current
	 * day counts as one of them.
	 */
	public static int getRemainingTrafficDays(Context context, boolean includeToday) {
		int balanceDay = trafficPrefs(context).getInt(TrafficAdjustPref.balance_day, 1);
		Calendar now = Calendar.getInstance();
		Calendar end = (Calendar) now.clone();
		if (now.get(Calendar.DAY_OF_MONTH) >= balanceDay) {
			end.add(Calendar.MONTH, 1);
		}
		end.set(Calendar.DAY_OF_MONTH, Math.min(balanceDay, end.getActualMaximum(Calendar.DAY_OF_MONTH)));
		Calendar today = (Calendar) now.clone();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		end.set(Calendar.HOUR_OF_DAY, 0);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MILLISECOND, 0);
		int days = (int) ((end.getTimeInMillis() - today.getTimeInMillis()) / 86400000L);
		return includeToday ? days : Math.max(0, days - 1);
	}

	/** Clears the adjusted figures so usage counts from the recorded traffic again. */
	public static void resetTrafficData(Context context) {
		PreferenceStore prefs = trafficPrefs(context);
		prefs.putLong(TrafficAdjustPref.traffic_adjust_consumed, 0L);
		prefs.putLong(TrafficAdjustPref.traffic_adjust_total, 0L);
		prefs.putLong(TrafficAdjustPref.traffic_adjust_balance, 0L);
		prefs.putBoolean(TrafficAdjustPref.traffic_adjust_succeed, false);
	}

	/**
	 * Sets this billing month's mobile traffic (bytes received and sent), which the monitor counts
	 * on from, as the traffic settings' "already used" entry does.
	 */
	public static void refreshTrafficMonitor(Context context, long downlink, long uplink) {
		PreferenceStore prefs = trafficPrefs(context);
		MonthTotalStats stats = new MonthTotalStats();
		stats.downlinkMobileSize = downlink;
		stats.uplinkMobileSize = uplink;
		TrafficStatsDb db = new TrafficStatsDb(context, true);
		try {
			db.saveMonthTotalStatsByBillingDay(stats, false, prefs.getInt(TrafficAdjustPref.balance_day, 1));
		} finally {
			db.close();
		}
		prefs.putString(TrafficAdjustPref.traffic_adjust_date, DateUtil.nowCompactDateTime());
	}

	/** The operator query (number and text) the server gave, used when the user set none. */
	public static void saveTrafficAdjustDefaults(Context context, ContentValues values) {
		PreferenceStore prefs = trafficPrefs(context);
		prefs.putString(TrafficAdjustPref.traffic_adjust_number_default_by_app, values.getAsString("QueryCode"));
		prefs.putString(TrafficAdjustPref.traffic_adjust_content_default_by_app, values.getAsString("QueryContent"));
		if (values.containsKey("SmsWaitTime")) {
			prefs.putString(TrafficAdjustPref.traffic_adjust_sms_waittime, values.getAsString("SmsWaitTime"));
		}
	}

	/** The server's reading of the operator's reply: ResultCode, Total and Consumed (KB). */
	public static void saveTrafficAdjustResult(Context context, ContentValues values) {
		PreferenceStore prefs = trafficPrefs(context);
		String result = values.getAsString("ResultCode");
		prefs.putString(TrafficAdjustPref.traffic_adjust_result, result == null ? "" : result);
		boolean ok = "0".equals(result);
		prefs.putBoolean(TrafficAdjustPref.traffic_adjust_succeed, ok);
		if (ok) {
			long total = parseLong(values.getAsString("Total")) * 1024L;
			long consumed = parseLong(values.getAsString("Consumed")) * 1024L;
			prefs.putLong(TrafficAdjustPref.traffic_adjust_total, total);
			prefs.putLong(TrafficAdjustPref.traffic_adjust_balance, Math.max(0L, total - consumed));
			// split two thirds received, one third sent, as the "already used" entry does
			refreshTrafficMonitor(context, consumed * 2 / 3, consumed - consumed * 2 / 3);
			if (!prefs.getBoolean(TrafficAdjustPref.traffic_adjust_first_succeed, false)) {
				prefs.putBoolean(TrafficAdjustPref.traffic_adjust_first_succeed, true);
			}
		}
	}

	private static long parseLong(String s) {
		try {
			return s == null ? 0L : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/**
	 * Ends an adjustment: records the last time, and when it ran in the foreground opens the
	 * result screen (also after a failure, which the screen reports).
	 */
	public static void handleTrafficAdjustResult(Context context, boolean failed) {
		PreferenceStore prefs = trafficPrefs(context);
		if (failed) {
			prefs.putBoolean(TrafficAdjustPref.traffic_adjust_succeed, false);
		}
		prefs.putString(TrafficAdjustPref.traffic_adjust_last_time, DateUtil.nowCompactDateTime());
		if (!prefs.getBoolean(TrafficAdjustPref.traffic_adjust_isbackground, false)) {
			Intent intent = new Intent().setClassName(context, "com.jallaren.antivirus.ui.TrafficAdjustResultActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Starts an adjustment: sends the operator query SMS (the user's number and text, else the
	 * server's defaults). Returns at once when neither is known.
	 */
	public static void startTrafficAdjustService(Context context, boolean background) {
		PreferenceStore prefs = trafficPrefs(context);
		prefs.putBoolean(TrafficAdjustPref.traffic_adjust_isbackground, background);
		prefs.putBoolean(TrafficAdjustPref.traffic_adjust_manual, !background);
		String number = prefs.getString(TrafficAdjustPref.traffic_adjust_number_set_by_user, "");
		String content = prefs.getString(TrafficAdjustPref.traffic_adjust_content_set_by_user, "");
		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(content)) {
			number = prefs.getString(TrafficAdjustPref.traffic_adjust_number_default_by_app, "");
			content = prefs.getString(TrafficAdjustPref.traffic_adjust_content_default_by_app, "");
		}
		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(content)) {
			return;
		}
		try {
			SmsManager.getDefault().sendTextMessage(number, null, content, null, null);
		} catch (RuntimeException e) {
			Logger.logError(TAG, "traffic query not sent: " + e);
		}
	}

	/** Plans the next automatic adjustment traffic_adjust_interval days ahead. */
	public static void scheduleTrafficAdjust(Context context) {
		int interval = trafficPrefs(context).getInt(TrafficAdjustPref.traffic_adjust_interval, 0);
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_YEAR, interval);
		AppSettings.setLastTrafficAdjustCheckTime(context);
		AppSettings.setNextTrafficAdjustCheckTime(context, next);
		ScheduleTaskManager.getInstance(context).reschedule(7);
	}
}
