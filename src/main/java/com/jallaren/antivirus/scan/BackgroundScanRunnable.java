/*
 * Builds a MainService command intent with code 8 from the handler's context and starts the
 * service with it when run.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;

import com.jallaren.antivirus.services.MainService;

class BackgroundScanRunnable implements Runnable {
	final BackgroundScanHandler activity;

	BackgroundScanRunnable(BackgroundScanHandler activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = MainService
				.createCommandIntent(
						activity.mContext,
						8);
		activity.mContext.startService(intent);
	}
}
