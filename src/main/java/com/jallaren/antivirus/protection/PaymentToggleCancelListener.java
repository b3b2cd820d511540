/*
 * Cancel button of the payment toggle dialog. It only dismisses the dialog, so the setting stays
 * as it was.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

class PaymentToggleCancelListener implements DialogInterface.OnClickListener {

	final PaymentToggleClickListener owner;

	PaymentToggleCancelListener(PaymentToggleClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
