/*
 * Repeating refresh for CurrentNetApp: each run refreshes the adapter and reposts itself 5000 ms
 * later, until removeCallbacks stops it.
 */
package com.jallaren.antivirus.widget;

import com.jallaren.antivirus.settings.Logger;

class NotifyRefreshTask implements Runnable {
	final CurrentNetApp app;

	NotifyRefreshTask(CurrentNetApp curNetApp) {
		app = curNetApp;
	}

	public void run() {
		Logger.logDebug("NetConnecting", "mAdapter.notifyDataSetChanged()");

		app.adapter.refresh(true);

		app.handler.postDelayed(this, 5000);
	}
}
