/*
 * Cancel-button handler for OptionsDialog: reports false and no selection to the cancel callback,
 * then dismisses.
 */
package com.jallaren.androidbackup.view;

import android.view.View;
import android.view.View.OnClickListener;

class CancelClickListener implements OnClickListener {
	final OptionsDialog owner;

	CancelClickListener(OptionsDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.cancelCallback.onResult(false, null);
		owner.dismiss();
	}
}
