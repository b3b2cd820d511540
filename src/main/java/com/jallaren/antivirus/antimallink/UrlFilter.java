/*
 * Checks URLs that appear through browser and Chrome history changes against a local database of
 * black and white URLs and a cloud service, and warns about bad ones. start opens the database and
 * registers both observers on the bookmarks content URIs. stop unregisters them, closes the
 * database and clears running, which isCancelled then reports to the HTTP client. checkUrl
 * normalizes the url, looks it up locally and otherwise calls queryCloud. The cloud reply arrives
 * through notifyRecvBodyData2 into responseBuffer and is cached by recordUrl.
 */
package com.jallaren.antivirus.antimallink;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Browser;

import com.jallaren.codec.ByteEncoder;
import com.jallaren.android.http.HttpClient2;
import com.jallaren.android.http.TransferListener;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.common.WebsiteLogStore;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.datetime.DateUtil;
import com.jallaren.util.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

/**
 * Process-wide singleton for API 11 and above. Browser and Chrome history observers on the main
 * looper hand each change to a query thread, so the checks' database and HTTP work run off the
 * main thread.
 */
public class UrlFilter implements TransferListener {
	private static UrlFilter instance;

	/**
	 * Set in start and used by stop to unregister the same observers.
	 */
	ContentResolver contentResolver = null;

	private BrowserHistoryObserver bookmarkObserver = null;

	private ChromeHistoryObserver chromeObserver = null;
	
	Context context = null;

	/**
	 * Static cache filled on the first getBrowserPackage call.
	 */
	private static String browserPackage = null;
	
	private UrlDatabase blockListDb = null;

	private HttpClient2 cloudClient = null;
	
	String lastUrl = "";
	
	private ByteArrayOutputStream responseBuffer = null;

	/**
	 * True between start and stop. Volatile because isCancelled reads it without the lock.
	 */
	private volatile boolean running;

	/**
	 * The Context from the first call is kept, and later contexts are ignored.
	 */
	public static  synchronized UrlFilter getInstance(Context ctx) {
		if(instance == null) {
			instance = new UrlFilter(ctx);
		}
		return instance;
	}
	
	private UrlFilter(Context ctx) {
		context = ctx;
		running = false;
	}

	/**
	 * Checks a url against the local lists and the cloud.
	 * @return 1 is bad url ; 0 is safe url; -1 otherwise.
	 */
	int checkUrl(String url) {
		int retCode = -1;
		// The warning page for the current VirusNotifier mode is never checked. matches compares
		// the page address against the whole url.
		if (VirusNotifier.isEnabled() ? 
				url.matches("http://m.vendor.example/") : url.matches("http://m.vendor.example/en/")) {
			return retCode;
		}
		if ((url.startsWith("http://") || url.startsWith("http%3a%2f%2f")
				|| url.startsWith("https://") || url.startsWith("https%3a%2f%2f"))) {
			// 去掉结尾的/
			if (url.endsWith("/")) {
				url = url.substring(0, url.lastIndexOf("/"));
			}
		} else {
			url = "http://" + url; // 补全URL信息
		}
		// 如果真正的URL包含黑名单 信任URL 则不报警
		if (WarningActivity.blockedHost != null) {
			// While the static blockedHost is set, urls containing it are skipped, and the first
			// url that does not contain it resets it.
			if (url.contains(WarningActivity.blockedHost)) {
				return retCode;
			} else {
				WarningActivity.blockedHost = null;
			}
		}
		Logger.logDebug("UrlFilter", "请求的URl:" + url);
		// 判断本地URL
		String domainUrl = URLDecoder.decode(url);
		if (domainUrl.endsWith("/")) {
			domainUrl = domainUrl.substring(0, domainUrl.length() - 1);
		}
		// The black table is checked before the white one, so a url listed in both counts as bad.
		if (blockListDb.containsUrl(domainUrl, "blackurl")) {
			LogWriter.addCount(6, 1, "", context
					.getFilesDir().getPath());
			LogWriter.addCount(3, 1, "", context
					.getFilesDir().getPath());
			LogWriter.write(30, domainUrl, "", "", context.getFilesDir().getPath());
			Logger.logDebug("UrlFilter", "是恶意网址，并已存在数据库黑名单");
			retCode = 1;
		} else if (blockListDb.containsUrl(domainUrl, "whiteurl")) {
			LogWriter.addCount(3, 1, "", context
					.getFilesDir().getPath());
			Logger.logDebug("UrlFilter", "非恶意网址，并已存在数据库白名单");
			Logger.logDebug("UrlFilter", "WHITE_URL_FOUND");
			retCode = 0;
		} else {
			// 白名单里面没有该URL，需重新查询云端
			retCode = queryCloud(url);
		}
		return retCode;
	}

	/**
	 * 数据库操作
	 * category == null 白名单（返回0）  category!=null 黑名单（返回1）
	 */
	private int recordUrl(String url, String category) {
		int ret = 1;
		if (category == null) {
			// When a table is full (500 white rows, 200 black rows), one row is removed before
			// each insert.
			if (blockListDb.countRows("whiteurl") >= 500) {
				blockListDb.deleteFirstRow("whiteurl");
			}
			blockListDb.insertUrl(url, "whiteurl");
			Logger.logDebug("UrlFilter", "新增白名单网址，已插入数据库白名单");
			LogWriter.addCount(3, 1, "", context
					.getFilesDir().getPath());
			ret = 0;
		} else {
			if (blockListDb.countRows("blackurl") >= 200) {
				blockListDb.deleteFirstRow("blackurl");
			}
			blockListDb.insertUrlWithDescribe(url, category, "blackurl");
			Logger.logDebug("UrlFilter", "新增恶意网址，已插入数据库黑名单");
			LogWriter.addCount(6, 1, "", context
					.getFilesDir().getPath());
			LogWriter.addCount(3, 1, "", context
					.getFilesDir().getPath());
			LogWriter.write(30, url, "", "", context.getFilesDir().getPath());
		}
		return ret;
	}

	/**
	 * 弹出报警窗口
	 */
	void showWarning(String url, boolean isChrome) {
		// Returns early for the warning page itself. Otherwise it opens that page in the stock
		// browser or in Chrome, depending on isChrome, then starts WarningActivity on top with the
		// url, isChrome and the stored description.
		Intent intent;
		if (VirusNotifier.isEnabled()) {
			if (url.startsWith("http://m.vendor.example/")
					|| url.endsWith("http://m.vendor.example/")) {
				return;
			}
			intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://m.vendor.example/"));
		} else {
			if (url.startsWith("http://m.vendor.example/en/")
					|| url.endsWith("http://m.vendor.example/en/")) {
				return;
			}
			intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://m.vendor.example/en/"));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!isChrome) {
			// The package comes from getBrowserPackage, but the activity class is always
			// com.android.browser.BrowserActivity.
			intent.setClassName(getBrowserPackage(context),
					"com.android.browser.BrowserActivity");
		} else {
			intent.setClassName("com.android.chrome", "com.android.chrome.Main");
		}
		context.startActivity(intent);
		Intent warningActivityIntent = new Intent(context, WarningActivity.class);
		warningActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		warningActivityIntent.putExtra("url", url);
		warningActivityIntent.putExtra("isChrome", isChrome);
		warningActivityIntent.putExtra("describe", blockListDb.getDescribe(url));
		// setFlags replaces the flags added earlier, so NEW_TASK is given again.
		warningActivityIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(warningActivityIntent);
	}

	/**
	 * 查询云端
	 */
	private int queryCloud(String url) {
		// Returns -1 when offline or when the post does not return 0; otherwise it returns
		// recordUrl's 0 or 1.
		int ret = -1;
		if (DeviceInfo.isNetworkAvailable(context)) {
			String domainUrl = URLDecoder.decode(url);
			if (domainUrl.startsWith(" ")) {
				domainUrl = domainUrl.substring(1);
			}
			byte[] postData = ("url=" + new String(ByteEncoder
					.encode(domainUrl.getBytes()))).getBytes();
			WebsiteLogStore websiteLogStore = new WebsiteLogStore(context);
			String time = DateUtil.nowDateTimeString();
			websiteLogStore.setMaliciousWebsiteStartTime(time);
			websiteLogStore.setVisitUrl(url);
			String handledUrl = AppConstants2.checkReasonUrl + DeviceInfo.getRequestParams();
			Logger.logDebug("UrlFilter", "请求云端发送的网址：" + handledUrl);
			if (cloudClient == null) {
				cloudClient = new HttpClient2(context, this);
			}
			// A fresh buffer must exist before postBytes, because the listener callback writes
			// into it.
			closeResponse();
			responseBuffer = new ByteArrayOutputStream();
			int retCode = cloudClient.postBytes(handledUrl, postData);
			if (retCode == 0) {
				byte[] responseData = responseBuffer.toByteArray();
				if (responseData != null) {
					String result = new String(responseData);
					Logger.logDebug("UrlFilter", "云端返回的结果字符串:"
							+ result);
					if (domainUrl.startsWith("http://")) {
						domainUrl = domainUrl.substring(7);
					}
					if (domainUrl.endsWith("/")) {
						domainUrl = domainUrl.substring(0, domainUrl.length() - 1);
					}
					String category = parseCategory(result);
					ret = recordUrl(domainUrl, category);
				}
			}
			Logger.logDebug("UrlFilter", "请求返回:" + retCode + "  本地处理结果码:"
					+ ret);
			Logger.logInfo("UrlFilter", "==============华丽的分割线=================");
		}
		return ret;
	}

	/**
	 * Uses com.google.android.browser when it is installed and com.android.browser otherwise. The
	 * first result is cached, so a browser installed later is not picked up.
	 */
	public static String getBrowserPackage(Context context) {
		if (browserPackage == null) {
			try {
				PackageInfo pi = context.getApplicationContext()
						.getPackageManager().getPackageInfo(
								"com.google.android.browser", 0);
				browserPackage = pi.packageName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (browserPackage == null) {
			browserPackage = "com.android.browser";
		}
		return browserPackage;
	}

	/**
	 * For result=1;cats="adult" the second ;-field is cats="adult", and the text between the
	 * prefix and the last quote is adult. A reply with result=1 but no ; makes split(";")[1]
	 * throw.
	 */
	private String parseCategory(String result) {
		String category = null;
		String str = result.toLowerCase();
		if (str.contains("result=1")) {
			String type = result.split(";")[1];
			category = type.substring("cats=\"".length(), type
					.lastIndexOf("\""));
		}
		return category;
	}

	private void closeResponse() {
		if (responseBuffer != null) {
			try {
				responseBuffer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			responseBuffer = null;
		}
	}
	
	@Override
	public void notifySentBodyData(long size) {

	}

	@Override
	public void notifyRecvBodyData2(byte[] buffer, int len) throws IOException {
		responseBuffer.write(buffer, 0, len);
		responseBuffer.flush();
	}

	@Override
	public void notifyTotalBodyData(long size) {

	}

	@Override
	public boolean isCancelled() {
		// Reports the transfer as cancelled once stop has cleared running.
		return !running;
	}
	
	/**
	 * Does nothing while running. New observers are created on each start, so stop has to
	 * unregister exactly these instances.
	 */
	public synchronized void start() {
		Logger.logDebug("UrlFilter", "start");
		if(!running) {
			blockListDb = new UrlDatabase(context);
			blockListDb.open();
			bookmarkObserver = new BrowserHistoryObserver(this, new Handler(
					Looper.getMainLooper()));
			contentResolver = context.getContentResolver();
			// true also delivers changes for URIs below the bookmarks URI.
			contentResolver.registerContentObserver(Browser.BOOKMARKS_URI, true,
					bookmarkObserver);
			chromeObserver = new ChromeHistoryObserver(this, new Handler(
					Looper.getMainLooper()));
			Uri CHROME_BOOKMARKS_URL = Uri
					.parse("content://com.android.chrome.browser/bookmarks");
			contentResolver.registerContentObserver(CHROME_BOOKMARKS_URL, true,
					chromeObserver);
			running = true;
		}
	}
	
	/**
	 * Stops only when both financial security protection (on by default) and web blocking are off.
	 */
	public synchronized void stopIfDisabled() {
		boolean financialSecProtectOn = FlagSettings.getFlagWithDefault(context,
				ProtectionPref.financial_security_protection, true);
		boolean webBlockEnable = PrefsAccessor.getBoolean(context, MainPref.IsRunWebBlock);
		if(!financialSecProtectOn && !webBlockEnable) {
			stop();
		}
	}
	
	/**
	 * Does nothing unless start() has run since the last stop, as after the process restarted.
	 */
	public synchronized void stop() {
		if (!running) {
			return;
		}
		Logger.logDebug("UrlFilter", "destroy");
		// contentResolver and both observers were set by the start call that made running true.
		contentResolver.unregisterContentObserver(bookmarkObserver);
		contentResolver.unregisterContentObserver(chromeObserver);
		closeResponse();
		if(blockListDb != null) {
			blockListDb.close();
			blockListDb = null;
		}
		running = false;
	}
}
