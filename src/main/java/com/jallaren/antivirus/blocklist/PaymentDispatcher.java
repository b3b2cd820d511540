package com.jallaren.antivirus.blocklist;

import android.content.Context;

import com.jallaren.antivirus.payment.MessageHandler;
import com.jallaren.antivirus.payment.PaymentIntent;
import com.jallaren.antivirus.payment.PaymentItem;
import com.jallaren.antivirus.payment.PaymentSession;
import com.jallaren.antivirus.payment.SMSPayment;
import com.jallaren.antivirus.payment.WapPayment;
import com.jallaren.antivirus.payment.WebPayment;
import com.jallaren.antivirus.payment.ZongPayment;

/**
 * Starts the payment channel that the reply's operation type names: x1 SMS, x2 WAP, 81 Zong,
 * 51 and 82 the web payment centre. Results go to the charge flow's handler.
 */
public class PaymentDispatcher {
    private final Context context;
    private final MessageHandler handler;
    private final PaymentConfig config;

    public PaymentDispatcher(Context context, MessageHandler handler, PaymentConfig config) {
        this.context = context;
        this.handler = handler;
        this.config = config;
    }

    /** Returns false when no channel was started. */
    public boolean dispatch(boolean secretCall) {
        PaymentIntent intent;
        int op = config.operationType;
        // The exact codes are tested before the digit rules. 51 ends in 1 and 82 ends in 2, so
        // this order and the < 50 bound keep them off SMS and WAP.
        if (op == 81) {
            intent = new PaymentIntent(context, PaymentIntent.ZONG, ZongPayment.class);
            intent.putExtra("url", config.paymentUrl);
            intent.putExtra("ZongUrl", config.paymentUrl);
            intent.putExtra("ZongAppNanme", config.appName);
            intent.putExtra("ZongCustomerKey", config.customerKey);
            intent.putExtra("ZongCountry", config.country);
            intent.putExtra("ZongCurrency", config.currency);
            intent.putExtra("ZongTransactionRef", config.transactionRef);
            // A null send list gives empty arrays rather than failing, so Zong still starts with
            // no items.
            int n = config.sendList == null ? 0 : config.sendList.size();
            // These are parallel arrays: index i of each describes the same item, so keys[1] and
            // prices[1] both belong to the second item.
            String[] keys = new String[n];
            float[] prices = new float[n];
            int[] quantities = new int[n];
            String[] descriptions = new String[n];
            String[] labels = new String[n];
            for (int i = 0; i < n; i++) {
                PaymentItem item = config.sendList.get(i);
                keys[i] = item.purchaseKey;
                prices[i] = item.price;
                quantities[i] = item.quantity;
                descriptions[i] = item.description;
                labels[i] = item.label;
            }
            intent.putExtra("ZongPurchaseKey", keys);
            intent.putExtra("ZongExactPrice", prices);
            intent.putExtra("ZongQuantity", quantities);
            intent.putExtra("ZongItemDesc", descriptions);
            intent.putExtra("ZongLabel", labels);
        } else if (op == 51 || op == 82) {
            intent = new PaymentIntent(context, PaymentIntent.WEB, WebPayment.class);
            intent.putExtra("url", config.paymentCentreUrl);
            intent.putExtra("openType", config.openType);
        } else if (op % 10 == 1 && op < 50) {
            intent = new PaymentIntent(context, PaymentIntent.SMS, SMSPayment.class);
            intent.putExtra("number", config.smsNumber);
            intent.putExtra("content", config.smsContent);
            intent.putExtra("count", config.smsCount);
        } else if (op % 10 == 2 && op < 50) {
            intent = new PaymentIntent(context, PaymentIntent.WAP, WapPayment.class);
            intent.putExtra("url", config.url);
            intent.putExtra("postData", config.postData);
        } else {
            return false;
        }
        // Added for every channel, after the branch has built the intent.
        intent.putExtra("secretcall", secretCall);
        // Returns whatever PaymentSession reports about starting the channel.
        return PaymentSession.start(context, handler, intent);
    }
}
