/*
 * Runs one connect pass with the service's current command, printing and swallowing any exception.
 */
package com.jallaren.antivirus.services;

class PeriodConnectTask implements Runnable {

	final PeriodConnectService service;

	PeriodConnectTask(PeriodConnectService periodConnectService) {
		service = periodConnectService;
	}

	@Override
	public void run() {
		try {
			service.startConnect(service.command);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
