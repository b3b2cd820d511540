package com.jallaren.antivirus.payment;

import android.content.Intent;
import android.net.Uri;

/**
 * WAP channel: opens the charge page the server named in the browser.
 */
public class WapPayment extends PaymentService {
    @Override
    protected void startPayment(Intent intent) {
        openPage(intent.getStringExtra("url"));
    }

    protected void openPage(String url) {
        try {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed to start an activity from a service context.
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(view);
            // DONE is reported as soon as the browser opens. Any failure counts as cancelled (-1).
            finishPayment(DONE);
        } catch (Exception e) {
            finishPayment(-1);
        }
    }
}
