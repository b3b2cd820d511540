/*
 * Callback contract with one method, checkPayment, implemented here by MultiChargesCallback.
 */
package com.jallaren.antivirus.payment;

public interface ChargesListener {
    public abstract void checkPayment();
}
