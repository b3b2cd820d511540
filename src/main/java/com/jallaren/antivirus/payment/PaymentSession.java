/*
 * Keeps at most one payment session in a static slot. start fills an empty slot, tags the
 * PaymentIntent with a hex timestamp key and starts the service. findCallback returns that
 * session's MessageHandler only when it is given the same key. Calling start while a session
 * exists, or looking up a different key, empties the slot instead.
 */
package com.jallaren.antivirus.payment;

import android.app.Activity;
import android.content.Context;

import com.jallaren.antivirus.settings.Logger;

public class PaymentSession {

	private static PaymentSession current = null;

	private MessageHandler callback;
	private String key;
	private PaymentIntent intent;
	private Context context;

	protected static synchronized Activity currentActivity() {
		return null;
	}

	protected static synchronized MessageHandler findCallback(String key) {
		MessageHandler callback = null;
		if (current != null) {
			// equals compares the String key with the session's key, and a mismatch itself clears
			// current.
			if (current.equals(key)) {
				callback = current.callback;
			} else {
				current = null;
			}
		}
		return callback;
	}

	public static synchronized boolean start(Context context,
			MessageHandler callback, PaymentIntent intent) {
		boolean result = false;
		if (current == null) {
			try {
				current = new PaymentSession(context, callback, intent);
				result = current.launch();
			} catch (Exception e) {
				Logger.logError("Payment", "" + e);
			}
		} else {
			// A busy slot is cleared, not replaced, so this call returns false and start must be
			// called again.
			current = null;
		}
		return result;
	}

	protected static synchronized void clear() {
		if (current != null) {
			current = null;
		}
	}

	private PaymentSession(Context context, MessageHandler callback,
			PaymentIntent intent) {

		if (context == null) {
			throw new NullPointerException();
		}

		this.context = context.getApplicationContext();
		this.callback = callback;
		this.intent = intent;
		key = Long.toHexString(System.currentTimeMillis());
		this.intent.putExtra("com.jallaren.payment.key", key);
	}

	public boolean launch() throws PaymentException {
		boolean result = false;
		// When validation fails, current keeps this session, so the next start clears it instead
		// of launching.
		if (!intent.validate()) {
			result = false;
		} else {
			intent.removeExtra("destroy");
			context.startService(intent);
			result = true;
		}
		return result;
	}

	 @Override
	 public synchronized boolean equals(Object o) {
         boolean result = false;
         if (o != null && o instanceof String) {
                 if (key.equals(o)) {
                         result = true;
                 } else {
                         current = null;
                 }
         }
         return result;
	 }

}
