/*
 * Handles model events on the handler's thread: message 1000 starts a refresh task, and every
 * other code (-1 or a progress step) goes to the callback under the panel lock, unless the model
 * has stopped.
 */
package com.jallaren.antivirus.securityreport;

import android.os.Handler;
import android.os.Message;

class ModelMessageHandler extends Handler {
	final SecurityReportModel model;

	ModelMessageHandler(SecurityReportModel model) {
		this.model = model;
	}

	@Override
	public void handleMessage(Message msg) {
        if(1000 != msg.what) {
    		synchronized (SecurityReportPanel.lock) {
    			if (!model.stopped)
    	            model.callback.onStateChanged(msg.what, null);
    		}
        }
        else {
            model.startRefreshTask();

        }
		super.handleMessage(msg);
	}
}
