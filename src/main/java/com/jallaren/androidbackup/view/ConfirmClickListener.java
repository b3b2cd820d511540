/*
 * Confirm-button handler: passes the dialog's current checked flag and its live selected array,
 * not a copy, to confirmCallback, then dismisses.
 */
package com.jallaren.androidbackup.view;

import android.view.View;
import android.view.View.OnClickListener;

class ConfirmClickListener implements OnClickListener {

	final OptionsDialog owner;

	ConfirmClickListener(OptionsDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.confirmCallback.onResult(owner.checked, owner.selected);
		owner.dismiss();
	}
}
