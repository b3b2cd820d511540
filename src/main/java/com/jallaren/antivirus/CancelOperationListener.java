/*
 * On dialog cancel, stops the activity's scanTask when one is set and then shows the
 * operation-cancelled toast, which appears even if no task existed.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class CancelOperationListener implements DialogInterface.OnCancelListener {
	final BaseActivity activity;

	CancelOperationListener(BaseActivity m) {
		activity = m;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.scanTask != null) {
			activity.scanTask.cancel();
		}
		activity.showToast(R.string.general_operation_cancel);
	}
}
