package com.jallaren.antivirus.antilost;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Names the radio family of the current mobile network, which picks the cell-locate service:
 * "wcdma" for the 3G UMTS family, "cdma" for the CDMA family, "gsm" for GSM/GPRS/EDGE and
 * "unknown" otherwise.
 */
public class NetworkTypeUtil {
	public static String getNetworkTypeName(Context context) {
		// A missing telephony service or a failed read leaves the type unknown, since the call
		// sits inside the try.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int type = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		try {
			type = tm.getNetworkType();
		} catch (Exception e) {
		}
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "wcdma";
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return "cdma";
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return "gsm";
		// Types not listed, LTE among them, give "unknown".
		default:
			return "unknown";
		}
	}
}
