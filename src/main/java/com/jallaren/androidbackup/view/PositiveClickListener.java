/*
 * Positive-button handler: calls the positive listener with BUTTON_POSITIVE, then dismisses;
 * AlertController attaches it only when that listener is non-null.
 */
package com.jallaren.androidbackup.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class PositiveClickListener implements OnClickListener {


	/*处理点击dialog上的确定按钮*/
	final AlertController owner;

	PositiveClickListener(AlertController controller) {
		this.owner = controller;
	}

	@Override
	public void onClick(View v) {
		owner.positiveListener.onClick(owner.dialog, AlertDialog.BUTTON_POSITIVE);
		owner.dialog.dismiss();
	}
}
