/*
 * Connects PaymentActivity to its payment service: on connect it builds activity.handler around
 * the binder, cast to Handler.Callback, and hands the binder to onPaymentBinder. A failed cast is
 * caught and printed, leaving the handler unset. On disconnect it clears the handler.
 */
package com.jallaren.antivirus.payment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

class PaymentServiceConnection implements ServiceConnection {
	final PaymentActivity activity;

	PaymentServiceConnection(PaymentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		try {
			activity.handler = new Handler((
					android.os.Handler.Callback)iBinder);
			activity.onPaymentBinder(iBinder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		activity.handler = null;
	}

}
