/*
 * Runs on the thread the model's constructor starts: it does the initial checks, then, under
 * idMutex, marks initialization done and posts message 1000 if a refresh was requested in the
 * meantime.
 */
package com.jallaren.antivirus.securityreport;

import com.jallaren.antivirus.settings.Logger;

class InitRunnable implements Runnable {
	final SecurityReportModel model;

	InitRunnable(SecurityReportModel model) {
		this.model = model;
	}

	@Override
	public void run() {
		try {
			model.runInitialChecks();
		} catch (Exception e) {
			Logger.logDebug("SecurityReportModel", e.getMessage());
		}

		synchronized (model.idMutex) {
			model.initDone = true;
			if (model.refreshPending) {
				model.refreshPending = false;
                model.handler.sendEmptyMessage(1000);
			}
		}
	}
}
