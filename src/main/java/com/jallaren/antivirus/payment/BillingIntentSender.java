package com.jallaren.antivirus.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.content.Intent;
import android.os.Handler;

import com.jallaren.antivirus.settings.Logger;

/**
 * Observer of InAppBillingService for the screen that started a purchase: it starts the store's
 * purchase screen and receives the response code and the purchase state.
 */
public abstract class BillingIntentSender {
	private final Activity activity;
	private final Handler handler;

	public BillingIntentSender(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * The store's PendingIntent is started through this activity so its result comes back to this
	 * screen. A SendIntentException is only logged.
	 */
	void startIntentSenderOrSend(PendingIntent pendingIntent, Intent intent) {
		try {
			activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Logger.logError("InAppBilling", "error starting purchase intent " + e);
		}
	}

	public abstract void onIntentResult(PurchaseRequest request, ResponseCode responseCode);

	public abstract void onResult(PurchaseState purchaseState);
}
