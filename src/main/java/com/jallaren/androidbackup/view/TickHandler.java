/*
 * Handler that reschedules itself: each message repositions the bar with the current elapsed
 * realtime and posts message 2 again.
 */
package com.jallaren.androidbackup.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class TickHandler extends Handler {
	final CloudStateBar bar;

	TickHandler(CloudStateBar bar) {
		this.bar = bar;
	}

	/* 在状态栏显示期间每200毫秒刷新一次 */
	@Override
	public void handleMessage(Message msg) {
		// Once shown is false, no new message is posted and the chain stops.
		if (bar.shown) {
			bar.reposition(SystemClock.elapsedRealtime());
			sendMessageDelayed(Message.obtain(this, 2), 200);
		}
	}
}
