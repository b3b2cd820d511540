/*
 * Dialog button handler for the log operation screen. On click it first calls
 * PopupHelper.dismissDelayed, then has the activity delete its logs.
 */
package com.jallaren.antivirus.log;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.PopupHelper;

class LogOperateDeleteListener implements DialogInterface.OnClickListener {
	final LogOperateActivity activity;
	LogOperateDeleteListener(LogOperateActivity activity) {
		this.activity=activity;
	}
	public void onClick(DialogInterface arg0, int arg1) {
		PopupHelper.dismissDelayed();
		activity.deleteLogs();
	}

}
