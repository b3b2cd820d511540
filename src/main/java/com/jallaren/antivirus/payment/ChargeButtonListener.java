/*
 * Click listener that answers a button tap by calling checkPayment on the MultiChargesActivity it
 * was built with.
 */
package com.jallaren.antivirus.payment;

import android.view.View;

class ChargeButtonListener implements android.view.View.OnClickListener {
	final MultiChargesActivity activity;

	ChargeButtonListener(MultiChargesActivity multichargesactivity) {
		super();
		activity = multichargesactivity;
	}

	@Override
	public void onClick(View view) {
		activity.checkPayment();
	}

}
