package com.jallaren.antivirus.trafficmonitor;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.shell.RootShell;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The network firewall. The uids whose Wi-Fi or mobile connections are blocked are kept in the
 * "NqAvWallPrefs" preferences ("DisallowedUidsWifi", "DisallowedUids3G", uids separated by '|')
 * and applied as iptables rules in the "jallaren" chain, which needs root.
 */
public class TrafficMonitor {
	private static final String PREFS = "NqAvWallPrefs";
	private static final String KEY_WIFI = "DisallowedUidsWifi";
	private static final String KEY_3G = "DisallowedUids3G";
	private static final String KEY_ENABLED = "Enabled";
	private static final String CHAIN = "jallaren";
	/**
	 * A trailing '+' is the iptables wildcard, so "wlan+" matches wlan0, wlan1 and so on.
	 */
	private static final String[] WIFI_IFACES = { "tiwlan+", "wlan+", "eth+" };
	private static final String[] MOBILE_IFACES = { "rmnet+", "pdp+", "ppp+", "uwbr+", "wimax+", "vsnet+", "ccmni+" };

	/** Apps found by the last loadApps, or null before a load. */
	public List appData;
	/** The list the firewall screen shows and edits; saveRules writes it. */
	public List appList;

	/**
	 * Filled from preferences by init, or rebuilt from appList by saveRules.
	 */
	private Set<Integer> wifiBlocked = new HashSet<Integer>();
	private Set<Integer> mobileBlocked = new HashSet<Integer>();

	public void init(Context context, boolean showErrors) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// A missing key reads "", which gives an empty set.
		wifiBlocked = parseUids(prefs.getString(KEY_WIFI, ""));
		mobileBlocked = parseUids(prefs.getString(KEY_3G, ""));
	}

	public void release() {
		appData = null;
		appList = null;
	}

	/**
	 * Reports each installed app that may use the network, with its saved blocking state.
	 */
	public void loadApps(Context context, TrafficItemListener listener) {
		init(context, false);
		PackageManager pm = context.getPackageManager();
		List found = new ArrayList();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			// Apps without INTERNET cannot open sockets, so they are left out.
			if (pm.checkPermission(Manifest.permission.INTERNET, info.packageName) != PackageManager.PERMISSION_GRANTED) {
				continue;
			}
			AppTrafficInfo item = new AppTrafficInfo();
			item.uid = info.uid;
			item.packageName = info.packageName;
			item.appName = pm.getApplicationLabel(info).toString();
			// If the icon fails to load, it stays null and the app is still listed.
			try {
				item.icon = pm.getApplicationIcon(info);
			} catch (Exception e) {
			}
			item.wifiBlocked = wifiBlocked.contains(info.uid);
			item.mobileBlocked = mobileBlocked.contains(info.uid);
			found.add(item);
			// The listener sees each app as it is found, and appData is set only after the loop.
			listener.onItemFound(item);
		}
		appData = found;
	}

	/**
	 * Stores the blocking state of appList and applies it. Returns false when the rules could not
	 * be applied.
	 */
	public boolean saveRules(Context context, boolean showErrors) {
		// With a null appList the sets are saved as they stand, which is how
		// blockAllMobileConnections keeps the uids it added.
		if (appList != null) {
			wifiBlocked.clear();
			mobileBlocked.clear();
			for (Object o : appList) {
				AppTrafficInfo item = (AppTrafficInfo) o;
				if (item.wifiBlocked)
					wifiBlocked.add(item.uid);
				if (item.mobileBlocked)
					mobileBlocked.add(item.uid);
			}
		}
		// Every save also switches the firewall on.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_WIFI, joinUids(wifiBlocked))
				.putString(KEY_3G, joinUids(mobileBlocked))
				.putBoolean(KEY_ENABLED, true).commit();
		// The preferences are written even when applying fails. false means stored but not
		// applied.
		return applyRules(context);
	}

	/** Root and iptables are there. */
	public boolean isAvailable(Context context, boolean showErrors) {
		// "true" exits 0 through the root shell only when root is granted.
		return iptablesPath() != null && RootShell.runCommand("true") == 0;
	}

	/** The firewall is switched on. */
	public boolean isReady(Context context, boolean showErrors) {
		// false until the first save or setEnabled(true).
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
	}

	/** Some app has a blocking rule. */
	public boolean isConfigured(Context context, boolean showErrors) {
		// Rereads the saved sets and discards any unsaved changes held in memory.
		init(context, showErrors);
		return !wifiBlocked.isEmpty() || !mobileBlocked.isEmpty();
	}

	/** Switches the firewall on (applying the saved rules) or off (removing them). */
	public boolean setEnabled(Context context, boolean enabled) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).commit();
		if (enabled) {
			return applyRules(context);
		}
		// Turning off flushes the chain and unhooks it from OUTPUT, and the empty chain itself
		// stays.
		return RootShell.runCommandBatch(new String[] { iptables() + " -F " + CHAIN,
				iptables() + " -D OUTPUT -j " + CHAIN }) == 0;
	}

	/** The firewall is on but its chain is gone, as after a reboot. */
	public boolean needsRestore(Context context, boolean showErrors) {
		// The two preference checks come first, so the root command runs only when both pass. -L
		// fails when the chain is missing.
		return isReady(context, showErrors) && isConfigured(context, showErrors)
				&& RootShell.runCommand(iptables() + " -L " + CHAIN + " -n") != 0;
	}

	public boolean restoreRules(Context context) {
		init(context, false);
		return applyRules(context);
	}

	/** Blocks the mobile connections of every app that may use the network. */
	public boolean blockAllMobileConnections(Context context) {
		// init first, so the existing Wi-Fi and mobile blocks are kept and added to.
		init(context, false);
		PackageManager pm = context.getPackageManager();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			if (pm.checkPermission(Manifest.permission.INTERNET, info.packageName) == PackageManager.PERMISSION_GRANTED) {
				mobileBlocked.add(info.uid);
			}
		}
		// With appList null, saveRules keeps these sets instead of rebuilding them from the screen
		// list.
		appList = null;
		return saveRules(context, false);
	}

	/**
	 * Blocks all mobile connections once this billing month's mobile traffic reaches the limit.
	 */
	public boolean checkTrafficLimit(Context context) {
		PreferenceStore prefs = PrefsManager.getInstance(context).trafficPrefs;
		// 30720 * 1024 is 31,457,280 bytes (30 MiB). A limit of 0 or less turns the check off.
		long limit = prefs.getLong(TrafficAdjustPref.traffic_limit, 30720L * 1024);
		int balanceDay = prefs.getInt(TrafficAdjustPref.balance_day, 1);
		TrafficStatsDb db = new TrafficStatsDb(context, false);
		MonthTotalStats month;
		try {
			month = db.queryMonthTotalStatsByBillingDay(null, balanceDay);
		} finally {
			// The database is closed even when the query throws.
			db.close();
		}
		// 20 MiB sent plus 10 MiB received reaches the default limit. Each call made while over
		// the limit blocks again.
		if (limit > 0 && month.uplinkMobileSize + month.downlinkMobileSize >= limit) {
			return blockAllMobileConnections(context);
		}
		return false;
	}

	private boolean applyRules(Context context) {
		String ipt = iptables();
		List<String> commands = new ArrayList<String>();
		// -N creates the chain and -F drops its old rules. -D before -A leaves one OUTPUT jump
		// however often the rules are applied.
		commands.add(ipt + " -N " + CHAIN);
		commands.add(ipt + " -F " + CHAIN);
		commands.add(ipt + " -D OUTPUT -j " + CHAIN);
		commands.add(ipt + " -A OUTPUT -j " + CHAIN);
		for (int uid : wifiBlocked) {
			for (String iface : WIFI_IFACES)
				commands.add(ipt + " -A " + CHAIN + " -o " + iface + " -m owner --uid-owner " + uid + " -j REJECT");
		}
		for (int uid : mobileBlocked) {
			for (String iface : MOBILE_IFACES)
				commands.add(ipt + " -A " + CHAIN + " -o " + iface + " -m owner --uid-owner " + uid + " -j REJECT");
		}
		// All commands run in one root batch, and success means exit status 0.
		return RootShell.runCommandBatch(commands.toArray(new String[commands.size()])) == 0;
	}

	private static String iptablesPath() {
		for (String path : new String[] { "/system/bin/iptables", "/system/xbin/iptables", "/sbin/iptables", "/usr/sbin/iptables" }) {
			if (new File(path).exists())
				return path;
		}
		return null;
	}

	private static String iptables() {
		String path = iptablesPath();
		// Without a known path, the bare name is looked up on the shell's PATH.
		return path == null ? "iptables" : path;
	}

	private static Set<Integer> parseUids(String saved) {
		Set<Integer> uids = new HashSet<Integer>();
		if (!TextUtils.isEmpty(saved)) {
			// '|' is escaped because split takes a regex. Blank or non-numeric parts are skipped,
			// so "12||x| 34" gives {12, 34}.
			for (String part : saved.split("\\|")) {
				try {
					uids.add(Integer.parseInt(part.trim()));
				} catch (NumberFormatException e) {
				}
			}
		}
		return uids;
	}

	private static String joinUids(Set<Integer> uids) {
		StringBuilder sb = new StringBuilder();
		// HashSet order is not fixed, so the stored order may vary, and parseUids accepts any
		// order.
		for (int uid : uids) {
			if (sb.length() > 0)
				sb.append('|');
			sb.append(uid);
		}
		return sb.toString();
	}
}
