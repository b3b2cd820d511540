package com.jallaren.antivirus.payment;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

/**
 * Base of the payment channel services. It runs one payment at a time, records its action in
 * currentAction (ChargeManager stops it with the "destroy" extra), and reports the result to the
 * session's callback: 0 sending, 6 sent, 1 send failed, -1 cancelled, and DONE once the channel has
 * done its part, after which the charge flow asks the server whether the payment took effect.
 */
public abstract class PaymentService extends Service {
    /**
     * Static, so it is shared by every channel service. It is null while no payment runs.
     */
    public static String currentAction = null;
    public static final int DONE = 200;

    protected String key;

    /** Starts the payment described by the intent. */
    protected abstract void startPayment(Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means a killed service is not restarted, so an unfinished payment is
        // never resumed.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // A stop request ends the running payment as cancelled (-1) without starting anything.
        if (intent.getBooleanExtra("destroy", false)) {
            finishPayment(-1);
            return START_NOT_STICKY;
        }
        currentAction = intent.getAction();
        key = intent.getStringExtra("com.jallaren.payment.key");
        startPayment(intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PaymentBinder(this);
    }

    /** Messages from the channel screen carry the result code in what. */
    public void handleMessage(Message message) {
        finishPayment(message.what);
    }

    protected void finishPayment(int result) {
        // Without a key there is no session callback to tell.
        MessageHandler callback = key == null ? null : PaymentSession.findCallback(key);
        if (callback != null) {
            callback.sendEmptyMessage(result);
        }
        // The session, action and key are cleared on every outcome, before the service stops
        // itself.
        PaymentSession.clear();
        currentAction = null;
        key = null;
        stopSelf();
    }
}
