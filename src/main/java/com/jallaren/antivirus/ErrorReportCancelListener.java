/*
 * Cancel handler for the error-report dialog. It deletes the activity's report file first and then
 * finishes the activity.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

class ErrorReportCancelListener implements DialogInterface.OnCancelListener {
	final ErrorReportActivity activity;

	ErrorReportCancelListener(ErrorReportActivity activity) {
		super();
		
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.deleteReportFile();
		activity.finish();
	}

}
