/*
 * Button handler that asks ErrorReportActivity to send the error report, then finishes it.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

class SendReportClickListener implements DialogInterface.OnClickListener {
	final ErrorReportActivity activity;

	SendReportClickListener(ErrorReportActivity m) {
		activity = m;
	}

	@Override
	public void onClick(DialogInterface dialog, int label) {
		activity.sendErrorReport();
		activity.finish();
	}
}
