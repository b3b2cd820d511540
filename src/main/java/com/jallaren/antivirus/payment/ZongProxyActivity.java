package com.jallaren.antivirus.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;

import com.jallaren.antivirus.billing.ZongPaymentLauncher;

/**
 * Zong channel screen: hands the order to the Zong payment screen and reports its outcome to the
 * payment service, the status code if paid, the cancel code otherwise.
 */
public class ZongProxyActivity extends PaymentActivity {
    @Override
    protected void onPaymentIntent(Intent intent) {
        ZongPaymentLauncher.launch(intent, this, this);
    }

    @Override
    protected void onPaymentBinder(IBinder binder) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts as paid. Any other result, including the user backing out, reports
        // the cancel code.
        if (resultCode == Activity.RESULT_OK) {
            finishWithStatus();
        } else {
            finishWithCancel();
        }
    }
}
