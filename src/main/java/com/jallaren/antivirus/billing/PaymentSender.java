/*
 * Takes an activity and a callback in its constructor and an order map in send; neither body uses
 * them.
 */
package com.jallaren.antivirus.billing;

import android.app.Activity;

import java.util.Map;

public class PaymentSender {
    public PaymentSender(Activity mainActivity, PaymentCallback paymentCallback) {
    }

    public void send(Map orderParams, boolean needSmsSms) {
    }
}
