/*
 * Button handler that deletes the saved error report file and closes ErrorReportActivity,
 * discarding the report without sending it.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

class DismissReportClickListener implements DialogInterface.OnClickListener {
	final ErrorReportActivity activity;

	DismissReportClickListener(ErrorReportActivity m) {
		activity = m;
	}

	@Override
	public void onClick(DialogInterface dialog, int label) {
		activity.deleteReportFile();
		activity.finish();
	}
}
