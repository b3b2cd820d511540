/*
 * Dialog button handler for the threat log screen; its click only calls PopupHelper.dismissDelayed
 * and leaves the logs unchanged.
 */
package com.jallaren.antivirus.log;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.PopupHelper;

class LogThreatCancelListener implements DialogInterface.OnClickListener {
	final LogThreatActivity activity;
	LogThreatCancelListener(LogThreatActivity activity) {
		this.activity=activity;
	}
	public void onClick(DialogInterface arg0, int arg1) {
		PopupHelper.dismissDelayed();
	}

}
