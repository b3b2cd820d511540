/*
 * Close button of the payment toggle dialog. It calls toggle on the activity reached through the
 * owning click listener, turning protection off.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

class PaymentToggleConfirmListener implements DialogInterface.OnClickListener {

	final PaymentToggleClickListener owner;

	PaymentToggleConfirmListener(PaymentToggleClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.toggle();
	}
}
