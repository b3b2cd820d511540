/*
 * Watches Chrome's bookmarks/history provider and checks the newest visited URL, the same way the
 * stock-browser observer does. Each change starts a ChromeQueryThread while no query is running.
 * The thread fetches the single newest row dated after this observer was created. A new URL
 * updates owner.lastUrl, is checked when the web-block preference allows and is forwarded to a
 * running WebBlockManager.
 */
package com.jallaren.antivirus.antimallink;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.jallaren.antivirus.protection.WebBlockManager;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsManager;

/**
 * Watches the Chrome bookmarks/history provider for newly visited URLs.
 */
class ChromeHistoryObserver extends ContentObserver {
	
	final UrlFilter owner;
	
	boolean querying = false;

	/**
	 * Content URI of Chrome's bookmarks provider, queried in place of Browser.BOOKMARKS_URI.
	 */
	private Uri bookmarksUri = Uri.parse("content://com.android.chrome.browser/bookmarks");
	
	private final String[] queryColumns = { 
			"url",
			"date"
	};
	
	private long lastCheckTime = System.currentTimeMillis();

	public ChromeHistoryObserver(UrlFilter owner, Handler handler) {
		super(handler);
		this.owner = owner;
	}
	
	final void queryLatestUrl() {
		querying = true;
		// query last inserted
		long now = System.currentTimeMillis();
		long earlier = lastCheckTime;
		Cursor c = null;
		try {
			// The window is lastCheckTime to now, both exclusive, and the limit in the sort clause
			// yields only the newest row; a throwing query leaves c null.
			c = owner.contentResolver.query(this.bookmarksUri, queryColumns,
				"date < " + now + " AND date > " + earlier,
				null, 
				"date DESC limit 1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c != null) {
			if (c.moveToFirst()) {
				int urlColumn = c.getColumnIndex("url");
				int dateColumn = c.getColumnIndex("date");
				
				String url = c.getString(urlColumn);
				Logger.logDebug("UrlFilter", "date=" + c.getLong(dateColumn) + ", url=" + url);
				// owner.lastUrl is shared by every observer that holds the same owner, so a URL
				// already handled through either browser is skipped here.
				if (url != null && url.length() > 0 && !url.equalsIgnoreCase(owner.lastUrl)) {
					
					owner.lastUrl = url;
					
					if (PrefsManager.getInstance(owner.context).imconfigPrefs.getBoolean(
							MainPref.IsRunWebBlock, true)) {
						int rst = -1;
						try {
							rst = owner.checkUrl(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (rst == 1) {
							// Passes true where the stock-browser observer passes false.
							owner.showWarning(url, true);
						}
					}
					
					if (WebBlockManager.getInstance(owner.context).isRunning()) {
						WebBlockManager.getInstance(owner.context).forwardEvent(url);
					}
				}
			}
			c.close();
		}
	}
	
	@Override
	public boolean deliverSelfNotifications() {
		return false;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		Logger.logDebug("UrlFilter", "ChromeHistoryObserver onChange");
		
		// query on a separate thread, one at a time
		if (!querying) {
			new ChromeQueryThread(this).start();
		}
	}
}
