package com.jallaren.antivirus.payment;

import android.os.Bundle;
import android.os.RemoteException;

import com.jallaren.antivirus.settings.Logger;

/**
 * One request to the store's billing service. It is sent at once when InAppBillingService is bound;
 * otherwise it waits in pendingRequests while the service binds. A request the store answers with
 * a request id is kept in requests until the RESPONSE_CODE for that id arrives.
 */
abstract class BillingRequest {
	private final InAppBillingService service;
	private final int apiVersion;
	protected long requestId;

	BillingRequest(InAppBillingService service, int apiVersion) {
		this.service = service;
		this.apiVersion = apiVersion;
	}

	int getApiVersion() {
		return apiVersion;
	}

	/**
	 * Sends now, or queues the request and binds; false only when it could be neither sent nor
	 * queued because the store refused the bind.
	 */
	boolean enqueueIfFailed() {
		// The request is tried first and is queued only when no service is bound or the bound one
		// crashed.
		if (sendRequest()) {
			return true;
		}
		if (service.bindToMarketService()) {
			// pendingRequests is static and shared by all requests, which wait there while the
			// service binds.
			InAppBillingService.pendingRequests.add(this);
			return true;
		}
		return false;
	}

	boolean sendRequest() {
		// Not bound yet, or dropped after a crash.
		if (service.marketService == null) {
			return false;
		}
		try {
			requestId = invokeService();
			// A negative id means no RESPONSE_CODE will follow, so the request is not kept in
			// requests.
			if (requestId >= 0) {
				InAppBillingService.requests.put(Long.valueOf(requestId), this);
			}
			// True even without an id, because the request did reach the store.
			return true;
		} catch (RemoteException e) {
			Logger.logError("InAppBilling", "remote billing service crashed");
			// Dropping the binder makes the next send return false, so enqueueIfFailed binds again
			// and queues the request.
			service.marketService = null;
			return false;
		}
	}

	protected Bundle buildRequestBundle(String method, int version) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", version);
		request.putString("PACKAGE_NAME", service.getPackageName());
		return request;
	}

	protected abstract long invokeService() throws RemoteException;

	protected void onResponse(ResponseCode responseCode) {
	}

	protected InAppBillingService getService() {
		return service;
	}
}
