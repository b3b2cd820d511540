/*
 * Builds a payment request from an Intent's extras and starts the payment UI activity for a result
 * from the proxy activity. launch copies the app name, country, currency, customer key, URL and
 * transaction reference from string extras. It adds the device's default language and two values
 * read from a configuration object, then one line item for each index of five parallel arrays. If
 * adding the items throws, the proxy activity finishes with result code 12 and no UI starts.
 */
package com.jallaren.antivirus.billing;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.payment.ZongProxyActivity;
import com.telnerix.android.engine.activities.ZongPaymentRequest;
import com.telnerix.android.engine.ui.ZongUI;

import java.util.Locale;

public class ZongPaymentLauncher {

    /**
     * open Zong payment
     */
    public static void launch(Intent intent, Context context, ZongProxyActivity activity) {

        ZongPaymentRequest zongPaymentRequest = new ZongPaymentRequest();
        com.telnerix.android.engine.a.b zongConfiguration = com.telnerix.android.engine.a.c.a().a(context);

        zongPaymentRequest.a(false);
        zongPaymentRequest.b(false);
        zongPaymentRequest.a(intent.getStringExtra("ZongAppNanme"));
        zongPaymentRequest.e(intent.getStringExtra("ZongCountry"));
        zongPaymentRequest.f(intent.getStringExtra("ZongCurrency"));
        zongPaymentRequest.b(intent.getStringExtra("ZongCustomerKey"));
        // use system set language
        String language = Locale.getDefault().getLanguage();
        zongPaymentRequest.d(language);
        zongPaymentRequest.h(zongConfiguration.h());
        zongPaymentRequest.g(zongConfiguration.a(zongConfiguration.g()));

        zongPaymentRequest.c(intent.getStringExtra("ZongUrl"));
        zongPaymentRequest.i(intent.getStringExtra("ZongTransactionRef"));

        // All five arrays are read at each index of purchaseKey, so every one must be at least as
        // long as purchaseKey.
        String[] purchaseKey = intent.getStringArrayExtra("ZongPurchaseKey");
        float[] exactPrice = intent.getFloatArrayExtra("ZongExactPrice");
        int[] quantity = intent.getIntArrayExtra("ZongQuantity");
        String[] itemDesc = intent.getStringArrayExtra("ZongItemDesc");
        String[] label = intent.getStringArrayExtra("ZongLabel");
        // A missing extra leaves its array null, and a shorter array overruns. Either way the code
        // throws inside this try, as does any exception while adding an item, and the catch turns
        // it into result 12.
        try {
            for (int i = 0; i < purchaseKey.length; i++) {
                zongPaymentRequest.a(purchaseKey[i], exactPrice[i], quantity[i],
                        itemDesc[i], label[i]);
            }
        } catch (Exception e) {
            activity.finishWithResult(12);
            return;
        }

        // The filled request travels to the UI activity as an Intent extra. Request code 1
        // identifies its result when it comes back to the proxy activity.
        Intent intentUI = new Intent(context, ZongUI.class);
        intentUI.putExtra("com.telnerix.intent.Request", zongPaymentRequest);
        activity.startActivityForResult(intentUI, 1);
    }

}
