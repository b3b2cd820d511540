/*
 * Background thread that waits two seconds, then starts MainService with command 1, built from the
 * panel's application context.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.Intent;

import com.jallaren.antivirus.services.MainService;

class StartServiceThread extends Thread {
	final SlidePanel panel;
	
	StartServiceThread(SlidePanel slidePanel) {
		this.panel = slidePanel;
	}

	@Override
	public void run() {
		super.run();
		// Any exception, including an interrupt during the sleep, is caught and dropped, so the
		// service is then not started.
		try {
			Thread.sleep(2000);
			Intent newIntent = MainService.createCommandIntent(
					panel.getApplicationContext(), 1);
			panel.startService(newIntent);
		} catch (Exception e) {
		}
	};
}
