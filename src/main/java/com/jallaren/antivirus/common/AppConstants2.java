package com.jallaren.antivirus.common;

import android.content.Intent;
import android.os.Build;

import java.util.TimeZone;

/**
 * Server addresses, client identifiers and the small codes shared by dialogs, notifications and
 * requests. The addresses follow AntivirusHelper's server setting (read when this class loads).
 */
public class AppConstants2 {
	// Dialog types read by DialogActivity and the reminder notifications.
	public static final int codeZero = 0;
	public static final int codeOne = 1;
	public static final int codeTwo = 2;
	public static final int codeThree = 3;
	public static final int codeFour = 4;
	public static final int codeFive = 5;
	public static final int codeSix = 6;
	/** ScanResult's showWhat for a periodic scan; codeFive opens the virus database screen. */
	public static final int codeThreeAlt = 3;
	/** How many danger files the membership refresh looks at. */
	public static final long codeSevenLong = 7L;
	/** Dialog type of the member notice and of the "3" event message. */
	public static final int R = codeFour;
	/**
	 * Same value as codeThree, so changing that dialog code also moves this id.
	 */
	public static final int notificationId = codeThree;

	// Report flags of the apk upload: type and is_cracked.
	public static final String valueZero = "0";
	public static final String valueOne = "1";
	public static final String valueOneAlt = "1";
	public static final String valueTwo = "2";

	/** Background upload flag of the cloud request; action 1000 switches it to codeC. */
	public static final int codeC = 1;
	/**
	 * Mutable and shared by every cloud request. It starts at 0, and a value set by one screen
	 * stays until it is set again.
	 */
	public static int backgroundUpload = 0;

	/** Where the current cloud scan was started from. */
	public static final int firstScanSource = 1;
	/**
	 * Starts at 0, which is not firstScanSource.
	 */
	public static int currentScanSource = 0;
	/** Request type of the software update check: "1" manual, "2" daily. */
	public static String typeCode = "1";
	/**
	 * Null until some code assigns it.
	 */
	public static Intent launchIntent;

	/** Platform and edition identifiers sent with every request. */
	public static final String appIdentifier = "351";
	public static final String channelCode = "208788";

	/**
	 * Build values are read once, when the class loads, and then sent unchanged.
	 */
	public static final String deviceModel = Build.MODEL;
	public static final String osVersion = Build.VERSION.RELEASE;
	public static final String buildDisplay = Build.DISPLAY;
	public static final String deviceId = Build.ID;
	/**
	 * The time zone id is taken at class load, so a later zone change on the device is not seen
	 * while the process lives.
	 */
	public static final String clientExtraInfo = TimeZone.getDefault().getID();

	/**
	 * These are not final: code may replace them. Until it does, each keeps the address chosen at
	 * load.
	 */
	public static String buyVipUrl = AntivirusHelper.serverUrl("http://pay.vendor.example/vip/buy.html?");
	public static String reportUrl = AntivirusHelper.serverUrl("http://url.vendor.example/urlcheck/report?");
	public static String checkReasonUrl = AntivirusHelper.serverUrl("http://url.vendor.example/urlcheck/check?");
	public static String backUpInfoUrl = AntivirusHelper.serverUrl("http://www.vendor.example/uc/backupinfo?");
	/**
	 * The two %s slots take the virus name and then the pid, in that order.
	 */
	public static String virusInfoUrl = AntivirusHelper.serverUrl("http://www.vendor.example/virus/detail?name=%s&pid=%s");
	public static String virusInfoWapUrl = AntivirusHelper.serverUrl("http://m.vendor.example/virus/detail?name=%s&pid=%s");
}
