/*
 * On each timer tick that is not stopping, posts a what = 1 message to the activity's handler.
 * Progress and finish work then run on the handler's thread instead of the timer thread.
 */
package com.jallaren.antivirus.scan;

import android.os.Message;

import java.util.TimerTask;

class ScanTickTask extends TimerTask {
	
	final ScanActivity activity;
	
	ScanTickTask(ScanActivity activity) {
	    this.activity = activity;	
	}
	
	@Override
	public void run() {
		if (!activity.stopping) {
			Message msg = new Message();
			msg.what = 1;
			activity.handler.sendMessage(msg);
		}
	}
}
