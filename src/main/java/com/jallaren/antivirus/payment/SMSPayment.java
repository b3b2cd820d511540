package com.jallaren.antivirus.payment;

import android.content.Intent;
import android.telephony.SmsManager;

/**
 * SMS channel: sends the content the server named to its number, count times.
 */
public class SMSPayment extends PaymentService {
    @Override
    protected void startPayment(Intent intent) {
        String number = intent.getStringExtra("number");
        String content = intent.getStringExtra("content");
        // A missing, zero or negative count still sends one message.
        int count = Math.max(1, intent.getIntExtra("count", 1));
        MessageHandler callback = PaymentSession.findCallback(key);
        if (callback != null) {
            callback.sendEmptyMessage(0);
        }
        try {
            SmsManager sms = getSystemService(SmsManager.class);
            for (int i = 0; i < count; i++) {
                sms.sendTextMessage(number, null, content, null, null);
            }
            if (callback != null) {
                // 6 (sent) is reported before DONE. An exception reports 1 instead, even if some
                // of the messages already went out.
                callback.sendEmptyMessage(6);
            }
            finishPayment(DONE);
        } catch (Exception e) {
            finishPayment(1);
        }
    }
}
