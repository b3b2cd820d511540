/*
 * Cancel listener with an empty body; cancelling the dialog runs no code of its own.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

class IgnoreCancelListener implements DialogInterface.OnCancelListener {
	final BaseActivity activity;

	IgnoreCancelListener(BaseActivity m) {
		activity = m;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
