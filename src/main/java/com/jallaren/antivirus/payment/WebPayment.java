package com.jallaren.antivirus.payment;

import android.content.Intent;

/**
 * Web channel: opens the payment centre page the server named.
 */
public class WebPayment extends WapPayment {
    @Override
    protected void startPayment(Intent intent) {
        // Same as WapPayment: the page is opened and DONE reported at once.
        openPage(intent.getStringExtra("url"));
    }
}
