/*
 * Timer task that removes the owner's overlay view and clears its showing flag when the display
 * time ends, unless the banner is already hidden.
 */
package com.jallaren.antivirus.protection;

import java.util.TimerTask;

class HideToastTask extends TimerTask {
	
	final FloatToast owner;

	HideToastTask(final FloatToast owner){
		super();
		this.owner=owner;
	}
	
	@Override
	public void run() {
		if (owner.showing) {
			try {
				owner.windowManager.removeView(owner.view);
			} catch (Exception e) {
			}
			owner.showing = false;
		}
	}
	
}
