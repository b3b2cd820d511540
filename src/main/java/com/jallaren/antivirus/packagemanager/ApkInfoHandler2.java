/*
 * Routes messages to ApkInfoActivity on the handler's thread: a message with what 1 goes to
 * updateCacheSize, and every other code is ignored.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.Handler;
import android.os.Message;

class ApkInfoHandler2 extends Handler {
	final ApkInfoActivity activity;

	ApkInfoHandler2(ApkInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.updateCacheSize(msg);
			return;
		default:
			break;
		}
	}

}
