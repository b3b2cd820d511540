/*
 * Click handler for NetProtectActivity's web-protection control. When webBlockEnabled is true it
 * shows a confirmation dialog: OK calls checkPayment, while Cancel or cancelling the dialog calls
 * refreshCheckStates. When false it calls checkPayment directly. Each dialog listener reaches the
 * activity through this object's activity field.
 */
package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.view.View;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class WebProtectionClickListener implements View.OnClickListener {

	final NetProtectActivity activity;
	
	WebProtectionClickListener(NetProtectActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.webBlockEnabled) {
			AlertDialog.Builder builder = DialogUtil.createBuilder(activity);
			builder.setTitle(R.string.worm_tip);
			builder.setMessage(R.string.text_close_web_protection);
			builder.setPositiveButton(R.string.label_ok,
					new WebProtectionConfirmListener(this));
			builder.setNegativeButton(R.string.label_cancel,
					new WebProtectionCancelListener(this));
			builder.setOnCancelListener(new WebProtectionDismissListener(this));
			builder.create().show();
		} else {
			activity.checkPayment();
		}
	}

}
