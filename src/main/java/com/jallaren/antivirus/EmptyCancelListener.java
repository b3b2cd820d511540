/*
 * Cancel listener with an empty body, so cancelling the dialog triggers no extra work.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

class EmptyCancelListener implements DialogInterface.OnCancelListener {
	final BaseActivity activity;

	EmptyCancelListener(BaseActivity m) {
		activity = m;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
