package com.jallaren.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device, locale and network facts read from the system services.
 */
public class DeviceInfo {
	/** Values of getNetworkType. */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getLanguage() {
		Locale locale = Locale.getDefault();
		// The country is lowered, giving forms such as "zh_cn"; an empty country gives "zh_".
		return locale.getLanguage() + "_" + locale.getCountry().toLowerCase(Locale.US);
	}

	/** Simplified Chinese (mainland) locale. */
	public static boolean isChinese() {
		Locale locale = Locale.getDefault();
		return "zh".equals(locale.getLanguage()) && "CN".equalsIgnoreCase(locale.getCountry());
	}

	/** Query parameters describing this client, appended to the cloud URLs. */
	public static String getRequestParams() {
		// Only the model is encoded because it may contain spaces: "My Phone" becomes "My+Phone".
		// Language, release and SDK go in as they are.
		return "lang=" + getLanguage() + "&os=" + Build.VERSION.RELEASE + "&sdk=" + getSdkVersion()
				+ "&model=" + urlEncode(Build.MODEL);
	}

	private static String urlEncode(String s) {
		try {
			return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// null becomes "", so callers can concatenate the result directly.
		return id == null ? "" : id;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkReady(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Unlike isNetworkAvailable, a connection still being set up counts.
		return info != null && info.isConnectedOrConnecting();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifiAvailable(Context context) {
		// Same answer as isWifiConnected: only a connected Wi-Fi counts.
		return isWifiConnected(context);
	}

	/** NETWORK_WIFI, NETWORK_MOBILE or NETWORK_NONE. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Any connected type other than Wi-Fi, Ethernet included, is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	/** "wifi" on Wi-Fi, else the mobile APN name in lower case, or "" with no network. */
	public static String getApn(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Only a missing active network gives ""; a Wi-Fi that is not connected still gives
		// "wifi".
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String extra = info.getExtraInfo();
		return extra == null ? "" : extra.toLowerCase(Locale.US);
	}

	public static String getApnName(Context context) {
		return getApn(context);
	}

	/** MCC and MNC of the SIM's operator, such as "46000", or "" without a SIM. */
	public static String getMcnc(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		return op == null ? "" : op;
	}

	/**
	 * 0 and 1 for the two GSM operators (46000/02/07 and 46001/06/09), 2 for the CDMA one
	 * (46003/05/11), -1 otherwise.
	 */
	public static int getOperatorType(Context context) {
		String mcnc = getMcnc(context);
		if (mcnc.equals("46000") || mcnc.equals("46002") || mcnc.equals("46007")) {
			return 0;
		}
		if (mcnc.equals("46001") || mcnc.equals("46006") || mcnc.equals("46009")) {
			return 1;
		}
		if (mcnc.equals("46003") || mcnc.equals("46005") || mcnc.equals("46011")) {
			return 2;
		}
		return -1;
	}

	/** The caller-region display works for mainland numbers: a mainland SIM or locale. */
	public static boolean isRegionDisplaySupported(Context context) {
		// 460 is the mobile country code of mainland China. Either a SIM from there or the zh_CN
		// locale is enough.
		return getMcnc(context).startsWith("460") || isChinese();
	}

	/** The charge flow behind the member hint needs the network. */
	public static boolean isSupported(Context context) {
		return isNetworkAvailable(context);
	}

	/** Watching other apps' intents through the system log works only before Android 4.1. */
	public static boolean isAppWatchSupported() {
		// From API 16, ordinary apps read only their own log lines, so other apps' starts never
		// appear.
		return getSdkVersion() < 16;
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
