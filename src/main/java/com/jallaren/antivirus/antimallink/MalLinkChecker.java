/*
 * Checks visited URLs on its own looper thread and, for blocked ones, opens a fixed page in the
 * stock browser with a warning screen on top. run() prepares the looper, opens the URL database
 * and creates the handler before marking itself running, so postUrl drops URLs until then. Each
 * queued CheckUrlTask calls checkUrl, which looks in the local black and white tables and
 * otherwise posts to the cloud; the cloud's verdict is then cached in those tables. The HTTP
 * client hands the reply to notifyRecvBodyData2, so a fresh responseBuffer must exist before each
 * postBytes call. destroy posts a QuitLooperTask, and run() then closes the database.
 */
package com.jallaren.antivirus.antimallink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.codec.ByteEncoder;
import com.jallaren.android.http.HttpClient2;
import com.jallaren.android.http.TransferListener;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.common.WebsiteLogStore;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.datetime.DateUtil;
import com.jallaren.util.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

public class MalLinkChecker extends Thread implements TransferListener {

	/**
	 * Created inside run() on this thread; stays null until then, and other threads post to it.
	 */
	Handler handler = null;
	/**
	 * Volatile because postUrl and destroy read it from caller threads while run() writes it.
	 */
	private volatile boolean running;
	private Context context;
	private HttpClient2 cloudClient = null;
	/**
	 * Holds the body of the current cloud reply; replaced before every post and filled by
	 * notifyRecvBodyData2.
	 */
	private ByteArrayOutputStream responseBuffer = null;
	/**
	 * Opened in run() and closed there after the loop ends.
	 */
	private UrlDatabase blockListDb = null;

	public MalLinkChecker(Context context) {
		super();
		this.context = context;
		running = false;
	}

	/**
	 * Queues url for checking on this thread, or drops it silently before run() has set up the
	 * handler or after destroy.
	 */
	public void postUrl(String url) {
		if ((handler != null) && running) {
			handler.post(new CheckUrlTask(this, url));
		}
	}

	/**
	 * Reports url to the report endpoint on the caller's thread and returns the server's error
	 * text. Returns null when there is no network, the post does not return 0, or the reply has no
	 * quote.
	 */
	public String reportUrl(String url) {
		String errString = null;
		if (DeviceInfo.isNetworkAvailable(context)) {
			Logger.logInfo("LogParser", "要举报的URL:" + url);
			// The decoded form is encoded and posted, while the raw url goes to the website log
			// store.
			String domainUrl = URLDecoder.decode(url);
			if (domainUrl.startsWith(" ")) {
				domainUrl = domainUrl.substring(1);
			}
			byte[] postData = ("url=" + new String(
					ByteEncoder.encode(domainUrl.getBytes()))).getBytes();
			WebsiteLogStore websiteLogStore = new WebsiteLogStore(context);
			String time = DateUtil.nowDateTimeString();
			websiteLogStore.setMaliciousWebsiteStartTime(time);
			websiteLogStore.setVisitUrl(url);
			if (cloudClient == null) {
				cloudClient = new HttpClient2(context, this);
			}
			// Any earlier buffer is closed before a new empty one receives this request's body.
			closeResponse();
			responseBuffer = new ByteArrayOutputStream();
			String handledUrl = AppConstants2.reportUrl + DeviceInfo.getRequestParams() + "&uid="
					+ MembershipUtil.getUid(context);
			Logger.logInfo("LogParser", "举报请求云端发送的网址:" + handledUrl);
			// The buffered reply is read only when this returns 0.
			int retCode = cloudClient.postBytes(handledUrl, postData);
			if (retCode == 0) {
				byte[] responseData = responseBuffer.toByteArray();
				if (responseData != null) {
					String errInfo = new String(responseData);
					// The second quote-delimited piece is taken as the error text. For example, a
					// body of msg="bad" gives bad. A body with no quote leaves the result null.
					String[] values = errInfo.split("\"");
					if (values.length > 1) {
						errString = values[1];
					}
				}
			}
			Logger.logDebug("LogParser", "请求返回:" + retCode + "  云端返回的错误:"
					+ errString);
		}
		return errString;
	}

	/**
	 * Called on the looper thread through CheckUrlTask. An exception from the lookup leaves ret at
	 * -1, so only a result of 1 shows the warning.
	 */
	final void checkUrl(String url) {
		if (url != null) {
			int ret = -1;
			try {
				ret = queryLocalList(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (ret == 1) {
				showWarning(url);
			}
		}
	}

	// 弹出报警窗口
	private void showWarning(String url) {
		// The page opened depends on VirusNotifier.isEnabled(). The method returns early when url
		// already is that page, so the redirect never warns about itself.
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
		intent.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
		context.startActivity(intent);
		Intent warningActivityIntent = new Intent(context, WarningActivity.class);
		warningActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		warningActivityIntent.putExtra("url", url);
		warningActivityIntent.putExtra("describe", blockListDb.getDescribe(url));
		// setFlags replaces the flags added above, so NEW_TASK has to be repeated here.
		warningActivityIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(warningActivityIntent);
	}

	/**
	 * The handler is created only after Looper.prepare and initDb, and running is set last, so no
	 * URL is queued before the database is open. Looper.loop blocks until QuitLooperTask quits it;
	 * the database is then closed on this same thread.
	 */
	@Override
	public void run() {
		try {
			Looper.prepare();
			initDb();
			handler = new Handler();
			running = true;
			Looper.loop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (blockListDb != null) {
			blockListDb.close();
			blockListDb = null;
		}
		running = false;
	}

	private int queryLocalList(String url) {
		int retCode = -1;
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
			// blockedHost is a static field of WarningActivity. A url containing it returns -1
			// without a check, and the first url without it resets it to null.
			if (url.contains(WarningActivity.blockedHost)) {
				return retCode;
			} else {
				WarningActivity.blockedHost = null;
			}
		}
		Logger.logDebug("LogParser", "请求的URl:" + url);
		String domainUrl = URLDecoder.decode(url);
		if (domainUrl.endsWith("/")) {
			domainUrl = domainUrl.substring(0, domainUrl.length() - 1);
		}
		// The black table is checked first, so it wins when a url is in both tables.
		if (blockListDb.containsUrl(domainUrl, "blackurl")) {
			LogWriter.addCount(6, 1, "", context
					.getFilesDir().getPath());
			LogWriter.addCount(3, 1, "", context
					.getFilesDir().getPath());
			LogWriter.write(30, domainUrl, "", "", context.getFilesDir().getPath());
			Logger.logDebug("LogParser", "是恶意网址，并已存在数据库黑名单");
			retCode = 1;
		} else if (blockListDb.containsUrl(domainUrl, "whiteurl")) {
			LogWriter.addCount(3, 1, "", context
					.getFilesDir().getPath());
			Logger.logDebug("LogParser", "非恶意网址，并已存在数据库白名单");
			retCode = 0;
		} else {
			// 白名单里面没有该URL，需重新查询云端
			retCode = queryCloud(url);
		}
		return retCode;
	}

	/**
	 * Returns -1 when offline or when the post does not return 0; otherwise it returns recordUrl's
	 * 0 or 1.
	 */
	private int queryCloud(String url) {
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
			Logger.logDebug("LogParser", "请求云端发送的网址：" + handledUrl);
			if (cloudClient == null) {
				cloudClient = new HttpClient2(context, this);
			}
			closeResponse();
			responseBuffer = new ByteArrayOutputStream();
			int retCode = cloudClient.postBytes(handledUrl, postData);
			if (retCode == 0) {
				byte[] responseData = responseBuffer.toByteArray();
				if (responseData != null) {
					String result = new String(responseData);
					Logger.logDebug("LogParser", "云端返回的结果字符串:"
							+ result);
					if (domainUrl.startsWith("http://")) {
						domainUrl = domainUrl.substring(7);
					}
					if (domainUrl.endsWith("/")) {
						domainUrl = domainUrl.substring(0, domainUrl.length() - 1);
					}
					// parseCategory gives null unless the reply says result=1, and recordUrl files
					// a null category as safe.
					String category = parseCategory(result);
					ret = recordUrl(domainUrl, category);
				}
			}
			Logger.logDebug("LogParser", "请求返回:" + retCode + "  本地处理结果码:"
					+ ret);
		}
		return ret;
	}

	/**
	 * Stores a cloud verdict. A null category goes into the white table and returns 0. Any other
	 * category is saved as the description in the black table and returns 1. When a table is full
	 * (500 white rows, 200 black rows), deleteFirstRow removes one row before the insert.
	 */
	private int recordUrl(String url, String category) {
		int ret = 1;
		if (category == null) {
			if (blockListDb.countRows("whiteurl") >= 500) {
				blockListDb.deleteFirstRow("whiteurl");
			}
			blockListDb.insertUrl(url, "whiteurl");
			Logger.logDebug("LogParser", "新增白名单网址，已插入数据库白名单");
			LogWriter.addCount(3, 1, "", context
					.getFilesDir().getPath());
			ret = 0;
		} else {
			if (blockListDb.countRows("blackurl") >= 200) {
				blockListDb.deleteFirstRow("blackurl");
			}
			blockListDb.insertUrlWithDescribe(url, category, "blackurl");
			Logger.logDebug("LogParser", "新增恶意网址，已插入数据库黑名单");
			LogWriter.addCount(6, 1, "", context
					.getFilesDir().getPath());
			LogWriter.addCount(3, 1, "", context
					.getFilesDir().getPath());
			LogWriter.write(30, url, "", "", context.getFilesDir().getPath());
		}
		return ret;
	}

	/**
	 * Finds result=1 in any letter case, then takes the second ;-separated field of the original
	 * text. It skips as many characters as the cats=" prefix and keeps everything up to the last
	 * quote. For result=1;cats="phishing" this gives phishing.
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

	private void initDb() {
		blockListDb = new UrlDatabase(context);
		blockListDb.open();
	}

	/**
	 * Closes the previous reply buffer and sets it to null; close errors are only printed.
	 */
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

	/**
	 * Clears running at once so postUrl stops queuing, then posts a quit task that runs after any
	 * CheckUrlTask already in the queue.
	 */
	public void destroy() {
		if ((handler != null) && running) {
			running = false;
			handler.post(new QuitLooperTask(this));
		}
	}

	@Override
	public void notifySentBodyData(long size) {

	}

	@Override
	public void notifyRecvBodyData2(byte[] buffer, int len) throws IOException {
		// Appends each received chunk to the buffer created just before the current post.
		responseBuffer.write(buffer, 0, len);
		responseBuffer.flush();
	}

	@Override
	public void notifyTotalBodyData(long size) {

	}

	@Override
	public boolean isCancelled() {
		// This listener never asks the client to cancel a transfer.
		return false;
	}
}
