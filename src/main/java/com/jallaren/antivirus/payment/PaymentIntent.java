package com.jallaren.antivirus.payment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The intent that starts one payment channel service (SMS, WAP, web or Zong). validate() refuses
 * an intent that lacks what its channel needs.
 */
public class PaymentIntent extends Intent {
    public static final String SMS = "com.jallaren.payment.SMSPayment";
    public static final String WAP = "com.jallaren.payment.WapPayment";
    public static final String WEB = "com.jallaren.payment.WebPayment";
    public static final String ZONG = "com.jallaren.payment.ZongPayment";

    public PaymentIntent(Context context, String action, Class<?> service) {
        super(action);
        // The target class is explicit, so the action only tells validate and the service which
        // channel this is.
        setClass(context, service);
    }

    /**
     * Null or empty extras count as missing, and any action other than the four channels is
     * refused.
     */
    public boolean validate() {
        String action = getAction();
        if (SMS.equals(action)) {
            return !TextUtils.isEmpty(getStringExtra("number")) && !TextUtils.isEmpty(getStringExtra("content"));
        }
        if (WAP.equals(action) || WEB.equals(action) || ZONG.equals(action)) {
            return !TextUtils.isEmpty(getStringExtra("url"));
        }
        return false;
    }
}
