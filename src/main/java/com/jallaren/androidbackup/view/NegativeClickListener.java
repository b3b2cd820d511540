/*
 * Negative-button handler: dismisses first, then calls the negative listener, if there is one,
 * with BUTTON_NEGATIVE, so the dialog closes even with no listener.
 */
package com.jallaren.androidbackup.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class NegativeClickListener implements OnClickListener {

	/*处理点击dialog上的取消按钮*/
	final AlertController owner;

	NegativeClickListener(AlertController controller) {
		this.owner = controller;
	}

	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();

		if (owner.negativeListener != null) {
			owner.negativeListener.onClick(owner.dialog, AlertDialog.BUTTON_NEGATIVE);
		}
	}
}
