/*
 * Timer task that turns touch back on, in both the panel's flag and the scrollbar's static switch.
 */
package com.jallaren.antivirus.ui.slidepanel;

import java.util.TimerTask;

class EnableTouchTask extends TimerTask {
	final SlidePanel panel;
	
	EnableTouchTask(SlidePanel slidePanel) {
		this.panel = slidePanel;
	}
	@Override
	public void run() {
		panel.touchEnabled = true;
		SlidePanelScrollbar.setTouchEnabled(true);
	}
}
