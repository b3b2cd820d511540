/*
 * Declares a public interface with no methods; PaymentSender takes one in its constructor.
 */
package com.jallaren.antivirus.billing;

public interface PaymentCallback {
}
