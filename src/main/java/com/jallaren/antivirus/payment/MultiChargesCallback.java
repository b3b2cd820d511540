/*
 * ChargesListener whose checkPayment tells the held MultiChargesActivity to show its load-failed
 * state.
 */
package com.jallaren.antivirus.payment;

class MultiChargesCallback implements ChargesListener {
	final MultiChargesActivity activity;

	MultiChargesCallback(MultiChargesActivity multichargesactivity) {
		super();
		activity = multichargesactivity;
	}

	@Override
	public void checkPayment() {
		activity.showLoadFailed();
		
	}

}
