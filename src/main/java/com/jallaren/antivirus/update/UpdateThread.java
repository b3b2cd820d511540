package com.jallaren.antivirus.update;

import android.content.Context;

import com.jallaren.antivirus.blocklist.ChargeManager;

/**
 * Asks the server for a newer virus database in the background, the same check the scan screen
 * runs (type 11 with flag 116).
 */
public class UpdateThread extends Thread {
	private final Context context;

	public UpdateThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// The blocking check runs on this thread, so the caller returns right after start().
		ChargeManager.startProcessorWithFlag(null, context, 116);
	}
}
