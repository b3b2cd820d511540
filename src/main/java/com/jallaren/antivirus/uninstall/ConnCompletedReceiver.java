/*
 * Ends the uninstall flow as soon as the completion broadcast arrives, rather than waiting for the
 * delayed fallback finish.
 */
package com.jallaren.antivirus.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnCompletedReceiver extends BroadcastReceiver {
	final UninstallClickListener listener;

	ConnCompletedReceiver(UninstallClickListener uninstallclicklistener) {
		super();
		listener = uninstallclicklistener;
	}

	public void onReceive(Context context, Intent intent) {
		// The pending delayed finish is removed first, so the finish routine runs once now and not
		// again when the timeout expires.
		listener.activity.handler.removeCallbacks(listener.activity.finishRunnable);
		listener.activity.handler.post(listener.activity.finishRunnable);
	}
}
