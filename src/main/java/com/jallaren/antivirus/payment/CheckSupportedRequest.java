package com.jallaren.antivirus.payment;

import android.os.Bundle;
import android.os.RemoteException;

import com.jallaren.antivirus.settings.Logger;

/**
 * Asks the store whether billing of one API version (1 in-app items, 2 subscriptions) is
 * supported; the answer comes back at once and is only logged.
 */
class CheckSupportedRequest extends BillingRequest {
	CheckSupportedRequest(InAppBillingService service, int apiVersion) {
		super(service, apiVersion);
	}

	@Override
	protected long invokeService() throws RemoteException {
		Bundle request = buildRequestBundle("CHECK_BILLING_SUPPORTED", getApiVersion());
		// Version 2 asks about subscriptions, so the item type has to be named.
		if (getApiVersion() == 2) {
			request.putString("ITEM_TYPE", "subs");
		}
		Bundle response = getService().marketService.sendBillingRequest(request);
		// A missing reply, or one without a code, counts as RESULT_ERROR.
		int code = response != null ? response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal())
				: ResponseCode.RESULT_ERROR.ordinal();
		Logger.logDebug("InAppBilling", "CheckBillingSupported " + getApiVersion() + ": " + ResponseCode.fromIndex(code));
		// Never tracked, because the answer is already in the reply.
		return BillingConstants.NO_REQUEST_ID;
	}
}
