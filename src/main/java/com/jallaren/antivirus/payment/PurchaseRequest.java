/*
 * BillingRequest that asks the market billing service to buy one item. The item type is fixed at
 * construction: ids starting with SUBS_ in any case are subscriptions, and all others are in-app
 * items. invokeService sends a REQUEST_PURCHASE bundle, hands any returned purchase intent to the
 * service, and returns the request id. onResponse forwards the response code to the service's
 * onPurchaseResult.
 */
package com.jallaren.antivirus.payment;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.jallaren.antivirus.settings.Logger;

class PurchaseRequest extends BillingRequest {
	public final String itemId;
	public String paymentType;
	final InAppBillingService service;

	public PurchaseRequest(InAppBillingService billingService, String itemId) {
		super(billingService, -1);
		paymentType = null;
		service = billingService;
		this.itemId = itemId;
		if (itemId.toUpperCase().startsWith("SUBS_")) {
			paymentType = "subs";
		} else {
			paymentType = "inapp";
		}
	}

	@Override
	protected void onResponse(ResponseCode responseCode) {
		Logger.logDebug("InAppBilling", (new StringBuilder()).append(
				"RequestPurchase received ResponseCode :").append(responseCode)
				.toString());
		service.onPurchaseResult(service, this, responseCode);
	}

	@Override
	protected long invokeService() throws RemoteException {
		Bundle callRequest;
		Bundle response;

		// In-app requests pass 1 to buildRequestBundle; subscriptions pass 2 and also add
		// ITEM_TYPE.
		if (paymentType == "inapp") {
			callRequest = buildRequestBundle("REQUEST_PURCHASE", 1);
		} else {
			callRequest = buildRequestBundle("REQUEST_PURCHASE", 2);
			callRequest.putString("ITEM_TYPE", paymentType);
		}
		callRequest.putString("ITEM_ID", itemId);
		response = service.marketService.sendBillingRequest(callRequest);
		// A null response or a missing PURCHASE_INTENT returns NO_REQUEST_ID (-1) without
		// notifying the service.
		if (response != null) {
			PendingIntent pendingIntent = (PendingIntent) response
					.getParcelable("PURCHASE_INTENT");
			if (pendingIntent != null) {
				Logger.logDebug("InAppBilling", (new StringBuilder()).append(
						"pendingIntent=").append(pendingIntent).toString());
				Intent fillInIntent = new Intent();
				service.notifyPurchaseIntent(pendingIntent, fillInIntent);

				return response
						.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
			}
		}
		return BillingConstants.NO_REQUEST_ID;
	}

}
