package com.jallaren.antivirus.payment;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Asks the store for the signed purchase data of these notification ids; the data arrives later as
 * PURCHASE_STATE_CHANGED and must carry the nonce sent here.
 */
class GetPurchaseInfoRequest extends BillingRequest {
	private final String[] notificationIds;
	private long nonce;

	GetPurchaseInfoRequest(InAppBillingService service, int startId, String[] notificationIds) {
		super(service, startId);
		this.notificationIds = notificationIds;
	}

	@Override
	protected long invokeService() throws RemoteException {
		// A fresh nonce is made for each send, and the signed data that answers must carry it.
		nonce = InAppSecurity.generateNonce();
		Bundle request = buildRequestBundle("GET_PURCHASE_INFORMATION", 1);
		request.putLong("NONCE", nonce);
		request.putStringArray("NOTIFY_IDS", notificationIds);
		try {
			Bundle response = getService().marketService.sendBillingRequest(request);
			return response != null ? response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID)
					: BillingConstants.NO_REQUEST_ID;
		} catch (RemoteException e) {
			// The send failed, so no reply will carry this nonce. It is dropped before the error
			// goes on to sendRequest.
			InAppSecurity.removeNonce(nonce);
			throw e;
		}
	}
}
