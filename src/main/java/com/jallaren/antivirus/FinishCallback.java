/*
 * InstallCallback that finishes the given BaseActivity once onDone() is called.
 */
package com.jallaren.antivirus;

import com.jallaren.antivirus.payment.InstallCallback;

class FinishCallback implements InstallCallback {
	final BaseActivity activity;

	FinishCallback(final BaseActivity m) {
		activity = m;
	}

	@Override
	public void onDone() {
		activity.finish();
	}

}
