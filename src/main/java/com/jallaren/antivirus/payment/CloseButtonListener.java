/*
 * Click listener that closes whichever MultiChargesActivity is published in the static
 * currentInstance field, and does nothing when that field is null.
 */
package com.jallaren.antivirus.payment;

import android.view.View;

class CloseButtonListener implements android.view.View.OnClickListener {
	final MultiChargesActivity activity;

	CloseButtonListener(MultiChargesActivity multichargesactivity) {
		super();
		activity = multichargesactivity;
	}

	@Override
	public void onClick(View view) {
		if (MultiChargesActivity.currentInstance != null) {
			MultiChargesActivity.currentInstance.finish();
		}
	}

}
