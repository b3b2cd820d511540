/*
 * Watches the stock browser's history provider and, on each change, runs one query on a new
 * BrowserQueryThread for the newest row dated after this observer was created. A URL that differs
 * from owner.lastUrl, ignoring case, becomes the new lastUrl. It is checked by owner.checkUrl when
 * the web-block preference is on, which it is by default. It is also forwarded to WebBlockManager
 * while that manager runs.
 */
package com.jallaren.antivirus.antimallink;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.Browser;

import com.jallaren.antivirus.protection.WebBlockManager;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsManager;

class BrowserHistoryObserver extends ContentObserver {
	
	final UrlFilter owner;
	
	boolean querying = false;

	private final String[] queryColumns = { 
			"url",
			"date"
	};
	
	/**
	 * Lower bound of the query window, taken when the observer is built.
	 */
	private long lastCheckTime = System.currentTimeMillis();

	public BrowserHistoryObserver(UrlFilter owner, Handler handler) {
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
			// The selection keeps rows strictly between lastCheckTime and now: with 1000 and 5000
			// it reads "date < 5000 AND date > 1000". LIMIT rides on the sort order, so only the
			// newest row comes back. If the query throws, c stays null and nothing else happens.
			c = owner.contentResolver.query(Browser.BOOKMARKS_URI, queryColumns,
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
						// Only a result of 1 warns; if checkUrl throws, rst stays -1 and no
						// warning is shown.
						if (rst == 1) {
							owner.showWarning(url, false);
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
		Logger.logDebug("UrlFilter", "HistoryObserver onChange");
		
		// query on a separate thread, one at a time
		if (!querying) {
			new BrowserQueryThread(this).start();
		}
	}
}
