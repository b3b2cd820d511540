package com.jallaren.antivirus.ui.slidepanel;

import java.util.TimerTask;

class HidePanelTask extends TimerTask {
	final SlidePanel panel;
	
	HidePanelTask(SlidePanel slidePanel) {
		this.panel = slidePanel;
	}
	
	@Override
	public void run() {
		// Reports the panel as hidden when the timer fires.
		panel.onVisibilityChanged(false);
	}
}
