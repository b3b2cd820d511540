package com.jallaren.antivirus.ui.slidepanel;

import java.util.TimerTask;

class HidePanelTask extends TimerTask {
	final SlidePanel panel;
	
	HidePanelTask(SlidePanel slidePanel) {
		this.panel = slidePanel;
	}
	
	@Override
	public void run() {
		// Pauses the scroll hint when the timer fires.
		panel.setScrollHintPaused(true);
	}
}
