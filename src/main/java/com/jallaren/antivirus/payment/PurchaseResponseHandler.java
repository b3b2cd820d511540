/*
 * Turns billing outcomes into empty messages on the Handler given at construction, which switches
 * on the what code. onIntentResult reports only failures, and onResult reports the final purchase
 * state.
 */
package com.jallaren.antivirus.payment;

import android.app.Activity;
import android.os.Handler;

import com.jallaren.antivirus.settings.Logger;

public class PurchaseResponseHandler extends BillingIntentSender {

	private Handler handler2;

	public PurchaseResponseHandler(Activity activity, Handler handler) {
		super(activity, handler);
		handler2 = handler;
	}

	@Override
	public void onIntentResult(PurchaseRequest request,
			ResponseCode responseCode) {
		Logger.logDebug("InAppBilling", "onRequestPurchaseResponse"
				+ "， request=" + request + "  responseCode" + responseCode);
		// RESULT_OK sends nothing here; a user cancel sends 207, RESULT_ERROR sends -300, and any
		// other code sends -200, for example RESULT_ITEM_UNAVAILABLE.
		if (!responseCode.equals(ResponseCode.RESULT_OK)) {
			if (responseCode.equals(ResponseCode.RESULT_USER_CANCELED)) {
				handler2.sendEmptyMessage(207);
			} else if (responseCode.equals(ResponseCode.RESULT_ERROR)) {
				handler2.sendEmptyMessage(-300);
				
			} else {
				handler2.sendEmptyMessage(-200);
			}
		}

	}

	@Override
	public void onResult(PurchaseState purchaseState) {
		Logger.logDebug("InAppBilling", "purchaseResponse， purchaseState="
				+ purchaseState);
		// PURCHASED sends 100, CANCELED sends 207 (the same code as a user cancel) and REFUNDED
		// sends 208.
		if (purchaseState.equals(PurchaseState.PURCHASED)) {
			handler2.sendEmptyMessage(100);
		} else if (purchaseState.equals(PurchaseState.CANCELED)) {
			handler2.sendEmptyMessage(207);
		} else if (purchaseState.equals(PurchaseState.REFUNDED)) {
			handler2.sendEmptyMessage(208);
		}

	}

}
