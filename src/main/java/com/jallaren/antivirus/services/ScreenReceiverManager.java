/*
 * Registers one receiver for screen-on and screen-off broadcasts on the held context, and can
 * unregister it again. The registered flag and the receiver field make repeated register or
 * unregister calls do nothing.
 */
package com.jallaren.antivirus.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenReceiverManager {
	private BroadcastReceiver screenReceiver = null;
	private boolean registered = false;
	
	private Context context;

	public ScreenReceiverManager(Context context) {
		this.context = context;
	}
	
	public void register() {
		if (registered || screenReceiver != null) {
			return;
		}
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenStateReceiver2(this);
		context.registerReceiver(screenReceiver, filter);
		registered = true;
	}

	public void unregister() {
		if (!registered || screenReceiver == null) {
			return;
		}
		
		context.unregisterReceiver(screenReceiver);
		// Clearing the field lets a later register create a fresh receiver.
		screenReceiver = null;
		registered = false;
	}
}
