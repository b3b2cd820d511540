/*
 * Checked exception carrying a message; PaymentSession.launch declares it.
 */
package com.jallaren.antivirus.payment;

class PaymentException extends Exception {

	protected PaymentException(String message) {
		super(message);
	}

}
