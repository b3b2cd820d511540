/*
 * Dialog button handler for the threat log screen that dismisses the popup, deletes the logs and
 * then updates the menu button.
 */
package com.jallaren.antivirus.log;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.PopupHelper;

class LogThreatDeleteListener implements DialogInterface.OnClickListener {
	final LogThreatActivity activity;
	LogThreatDeleteListener(LogThreatActivity activity) {
		this.activity=activity;
	}
	public void onClick(DialogInterface arg0, int arg1) {
		PopupHelper.dismissDelayed();
		activity.deleteLogs();
		// Checked after deleteLogs, so it reflects the list as left by the deletion; a null or
		// empty list hides the menu button.
		if (activity.threatList != null && activity.threatList.size() > 0) {
			activity.menuButton.setVisibility(android.view.View.VISIBLE);
		} else {
			activity.menuButton
					.setVisibility(android.view.View.GONE);
		}
	}

}
