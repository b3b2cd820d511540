package com.jallaren.antivirus.payment;

import android.content.Intent;
import android.net.Uri;

/**
 * Zong channel: opens the Zong payment page for the transaction reference the server gave.
 */
public class ZongPayment extends WapPayment {
    @Override
    protected void startPayment(Intent intent) {
        Uri.Builder b = Uri.parse(intent.getStringExtra("url")).buildUpon();
        for (String k : new String[] {"customerKey", "country", "currency", "transactionRef", "appName"}) {
            if (intent.getStringExtra(k) != null) {
                b.appendQueryParameter(k, intent.getStringExtra(k));
            }
        }
        openPage(b.build().toString());
    }
}
