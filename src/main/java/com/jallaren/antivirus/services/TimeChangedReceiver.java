package com.jallaren.antivirus.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.settings.Logger;

/**
 * Reschedules the service alarm whenever the system time changes, so that alarms follow the new
 * clock.
 */
class TimeChangedReceiver extends BroadcastReceiver {
	final PeriodConnectService service;

	TimeChangedReceiver(PeriodConnectService periodConnectService) {
		service = periodConnectService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logError("test", "TimeChangedReceiver on receive");
		service.scheduleAlarm();
	}
}
