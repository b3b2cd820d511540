/*
 * Hooks the anti-harassment SMS and call observers into the shared SMS and call interceptors as
 * soon as it is built, and lets a command intent take them out or put them back. release drops
 * both observers for good: once they are null, later register and unregister calls do nothing.
 */
package com.jallaren.antivirus.antiharass.sms;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.antiharass.sms.receiver.AntiHarassPhoneStateObserver;
import com.jallaren.antivirus.antiharass.sms.receiver.NqSmsReceiver;
import com.jallaren.call.CallInterceptor;
import com.jallaren.sms.SmsInterceptor;

public class AntiHarassReceiver {

	private Context context;

	private NqSmsReceiver smsObserver;

	private AntiHarassPhoneStateObserver callObserver;

	public AntiHarassReceiver(Context context) {
		this.context = context;
		smsObserver = new NqSmsReceiver(this.context);
		callObserver = new AntiHarassPhoneStateObserver(this.context);
		registerObservers();
	}

	private void registerObservers() {
		if (smsObserver != null) {
			// The SMS interceptor's observer is reset before the filter is added, so this order
			// must stay.
			SmsInterceptor.getInstance(context).resetObserver();
			SmsInterceptor.getInstance(context).addFilter(smsObserver);
		}
		if (callObserver != null) {
			CallInterceptor.getInstance(context).addFilter(callObserver);
		}
	}

	private void unregisterObservers() {
		if (smsObserver != null) {
			SmsInterceptor.getInstance(context).removeFilter(smsObserver);
		}
		if (callObserver != null) {
			CallInterceptor.getInstance(context).removeFilter(callObserver);
		}
	}

	public void release() {
		if (smsObserver != null) {
			SmsInterceptor.getInstance(context).removeFilter(smsObserver);
			smsObserver = null;
		}
		if (callObserver != null) {
			CallInterceptor.getInstance(context).removeFilter(callObserver);
			callObserver = null;
		}
	}

	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// 1 stops the observers, 2 registers them again
			int command = intent.getIntExtra("AntiHarassCommand", 1);
			switch (command) {
			case 1:
				unregisterObservers();
				break;
			case 2:
				registerObservers();
				break;
			}
		}
	}
}
