/*
 * Result-screen handler. Any message dismisses and clears the progress dialog if one is shown,
 * then refreshes the result state; the message contents are ignored.
 */
package com.jallaren.antivirus.scan;

import android.os.Handler;
import android.os.Message;

class ScanResultHandler extends Handler {
	final ScanResult owner;

	ScanResultHandler(ScanResult owner) {
		super();
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (owner.progressDialog2 != null) {
			owner.progressDialog2.dismiss();
			owner.progressDialog2 = null;
		}

		owner.refreshResultState();
	}
}
