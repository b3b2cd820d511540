package com.jallaren.antivirus.payment;

import android.content.Intent;

/**
 * Zong channel: opens ZongProxyActivity with the order; its result comes back through the binder.
 */
public class ZongPayment extends PaymentService {
    @Override
    protected void startPayment(Intent intent) {
        // A copy keeps the order extras the service received.
        Intent screen = new Intent(intent);
        screen.setClass(this, ZongProxyActivity.class);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These are the codes the screen reports back: DONE if paid, -1 if cancelled.
        screen.putExtra("com.jallaren.payment.status", DONE);
        screen.putExtra("com.jallaren.payment.cancel", -1);
        startActivity(screen);
    }
}
