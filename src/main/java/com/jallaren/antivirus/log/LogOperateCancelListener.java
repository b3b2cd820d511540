/*
 * Dialog button handler for the log operation screen; its click only calls
 * PopupHelper.dismissDelayed and leaves the logs unchanged.
 */
package com.jallaren.antivirus.log;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.PopupHelper;

class LogOperateCancelListener implements DialogInterface.OnClickListener {
	final LogOperateActivity activity;
	LogOperateCancelListener(LogOperateActivity activity) {
		this.activity=activity;
	}
	public void onClick(DialogInterface arg0, int arg1) {
		PopupHelper.dismissDelayed();
	}

}
