/*
 * Starts and stops the repeating widget update from an intent's 'command' extra: 6 starts, 7
 * stops, anything else, including a missing extra, does nothing. Starting registers a screen
 * on/off ScreenReceiver once and schedules WidgetUpdateTimerTask; stopping cancels the timer and
 * unregisters the receiver. State is static and handleCommand is synchronized on the class.
 */
package com.jallaren.antivirus.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Timer;

public class WidgetHandler {
	static Timer mTimer = null;
	private static BroadcastReceiver mIntentReceiver = null;

	public synchronized static void handleCommand(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		int cmd = intent.getIntExtra("command", 1);
		if (cmd == 6) {
			// A running timer makes a second start a no-op.
			if (mTimer == null) {
				if (mIntentReceiver == null) {
					final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
					filter.addAction(Intent.ACTION_SCREEN_OFF);
					mIntentReceiver = new ScreenReceiver();
					context.registerReceiver(mIntentReceiver, filter);
				}
				startUpdateTask(context);
			}
		} else if (cmd == 7) {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (mIntentReceiver != null) {
				try {
					context.unregisterReceiver(mIntentReceiver);
				} catch (Exception receiver) {
					receiver.printStackTrace();
				} finally {
					// Cleared even if unregistering throws.
					mIntentReceiver = null;
				}
			}
		}
	}

	private static void startUpdateTask(Context context) {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		WidgetUpdateTimerTask timerTask = new WidgetUpdateTimerTask(context);
		// First run after 1 second, then every 3 seconds.
		mTimer.schedule(timerTask, 1000, 3000L);
	}
}
