package com.jallaren.antivirus.whitelist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

/**
 * The task manager's lists and a few flags of their own:
 * the white list (packages the one-tap cleanup never kills, which the user edits), the process
 * list (system processes never listed nor killed), the one-key dialog switch, the install
 * referrer and whether a card activation succeeded.
 */
public class AvPreferences {
	/**
	 * Each list is a preference file keyed by name. Only whether a key exists matters, not its
	 * stored value.
	 */
	static final String WHITE_LIST = "whitelist";
	static final String PROCESS_LIST = "processlist";
	static final String FLAGS = "avpreferences";

	private static final String KEY_SEEDED = "seeded";
	private static final String KEY_SHOW_ONE_KEY_DIALOG = "show_onekey_dialog";
	private static final String KEY_GP_REFERRER = "gp_referrer";
	private static final String KEY_CARD_SUCCESS = "card_success";
	private static final String KEY_LIST_VERSION = "list_version";

	/** Bumped when the seeded process list changes; applyUpgrade reseeds older lists. */
	static final int LIST_VERSION = 1;

	/** System processes whose death would hurt the phone. */
	static final String[] SYSTEM_PROCESSES = { "system", "com.android.phone", "com.android.systemui",
			"android.process.acore", "android.process.media", "com.android.inputmethod.latin",
			"com.android.launcher", "com.android.launcher3", "com.android.providers.telephony" };

	private static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static boolean isInWhiteList(Context context, String packageName) {
		// Membership is key presence, so a key stored as false still counts as listed.
		return packageName != null && prefs(context, WHITE_LIST).contains(packageName);
	}

	public static void addWhiteListEntry(Context context, String packageName) {
		// commit writes to disk before returning and blocks the calling thread meanwhile.
		prefs(context, WHITE_LIST).edit().putBoolean(packageName, true).commit();
	}

	public static void removeFromWhiteList(Context context, String packageName) {
		prefs(context, WHITE_LIST).edit().remove(packageName).commit();
	}

	public static boolean isInProcessList(Context context, String processName) {
		return processName != null && prefs(context, PROCESS_LIST).contains(processName);
	}

	/**
	 * Once per install: the white list starts with this app, the home screen and the current
	 * input method, so a cleanup never kills what the user is looking at or typing with.
	 */
	public static void seedWhiteList(Context context) {
		SharedPreferences flags = prefs(context, FLAGS);
		if (flags.getBoolean(KEY_SEEDED, false)) {
			return;
		}
		// The flag is committed before the list, so seeding that fails midway is not tried again.
		flags.edit().putBoolean(KEY_SEEDED, true).commit();
		SharedPreferences.Editor e = prefs(context, WHITE_LIST).edit();
		e.putBoolean(context.getPackageName(), true);
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(home, 0);
		if (launchers != null) {
			for (ResolveInfo ri : launchers) {
				if (ri.activityInfo != null) {
					e.putBoolean(ri.activityInfo.packageName, true);
				}
			}
		}
		// The setting is a component name "package/class", and only the package part is stored. A
		// value with no slash, or with a slash at position 0, is stored whole.
		String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		if (!TextUtils.isEmpty(ime)) {
			int slash = ime.indexOf('/');
			e.putBoolean(slash > 0 ? ime.substring(0, slash) : ime, true);
		}
		e.commit();
	}

	/** Once per list version: the process list holds the system processes. */
	public static void seedProcessList(Context context) {
		SharedPreferences flags = prefs(context, FLAGS);
		// A stored version of 0 (never seeded) or anything below LIST_VERSION reseeds. Entries are
		// only added, so a name dropped from SYSTEM_PROCESSES stays in the list.
		if (flags.getInt(KEY_LIST_VERSION, 0) >= LIST_VERSION) {
			return;
		}
		SharedPreferences.Editor e = prefs(context, PROCESS_LIST).edit();
		for (String p : SYSTEM_PROCESSES) {
			e.putBoolean(p, true);
		}
		e.commit();
		// The version is written after the list, so an interrupted seed runs again next time.
		flags.edit().putInt(KEY_LIST_VERSION, LIST_VERSION).commit();
	}

	/** Writes the flags' defaults where nothing is stored yet; stored values stay. */
	public static void initDefaults(Context context) {
		SharedPreferences flags = prefs(context, FLAGS);
		SharedPreferences.Editor e = flags.edit();
		// contains() checks keep values the user already changed; only missing keys get defaults.
		if (!flags.contains(KEY_SHOW_ONE_KEY_DIALOG)) {
			e.putBoolean(KEY_SHOW_ONE_KEY_DIALOG, true);
		}
		if (!flags.contains(KEY_CARD_SUCCESS)) {
			e.putBoolean(KEY_CARD_SUCCESS, false);
		}
		e.commit();
	}

	/** After a version upgrade: a process list from an older list version is seeded again. */
	public static void applyUpgrade(Context context) {
		seedProcessList(context);
		// Puts this app back on the white list if it was removed.
		if (!isInWhiteList(context, context.getPackageName())) {
			addWhiteListEntry(context, context.getPackageName());
		}
	}

	public static boolean isShowOneKeyDialog(Context context) {
		return prefs(context, FLAGS).getBoolean(KEY_SHOW_ONE_KEY_DIALOG, true);
	}

	public static void setShowOneKeyDialog(Context context, boolean show) {
		prefs(context, FLAGS).edit().putBoolean(KEY_SHOW_ONE_KEY_DIALOG, show).commit();
	}

	public static String getGpReferrer(Context context) {
		// Returns an empty string when no referrer was stored.
		return prefs(context, FLAGS).getString(KEY_GP_REFERRER, "");
	}

	public static void setGpReferrer(Context context, String referrer) {
		prefs(context, FLAGS).edit().putString(KEY_GP_REFERRER, referrer).commit();
	}

	public static void setCardSuccess(Context context, boolean success) {
		prefs(context, FLAGS).edit().putBoolean(KEY_CARD_SUCCESS, success).commit();
	}
}
