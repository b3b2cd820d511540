/*
 * Turns screen-off and screen-on broadcasts into MainService commands 23 and 22, sent through
 * startService, and logs each one. Other actions are ignored.
 */
package com.jallaren.antivirus.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jallaren.antivirus.settings.Logger;

class ScreenStateReceiver2 extends BroadcastReceiver {
	final ScreenReceiverManager manager;

	ScreenStateReceiver2(ScreenReceiverManager screenReceiverManager) {
		manager = screenReceiverManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// TextUtils.equals accepts a null action, which then matches neither branch.
		if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
			context.startService(MainService.createCommandIntent(context, 23));
			Logger.logDebug("AvService", "ACTION_SCREEN_OFF");
		} else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
			context.startService(MainService.createCommandIntent(context, 22));
			Logger.logDebug("AvService", "ACTION_SCREEN_ON");
		}
	}
}
