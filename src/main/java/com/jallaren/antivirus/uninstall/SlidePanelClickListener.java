/*
 * Starts the SlidePanel activity when the access button on the uninstall screen is tapped, using
 * an explicit intent built from the activity.
 */
package com.jallaren.antivirus.uninstall;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

class SlidePanelClickListener implements View.OnClickListener {
	final UninstallProtectActivity activity;

	SlidePanelClickListener(UninstallProtectActivity uninstallprotectactivity) {
        super();
        this.activity = uninstallprotectactivity;
    }

	public void onClick(View v) {
		Intent intent = new Intent(activity, SlidePanel.class);
		activity.startActivity(intent);
	}
}
