package com.jallaren.antivirus.payment;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Tells the store that the purchase notifications with these ids were handled.
 */
class ConfirmNotificationsRequest extends BillingRequest {
	private final String[] notificationIds;

	ConfirmNotificationsRequest(InAppBillingService service, int startId, String[] notificationIds) {
		super(service, startId);
		this.notificationIds = notificationIds;
	}

	@Override
	protected long invokeService() throws RemoteException {
		Bundle request = buildRequestBundle("CONFIRM_NOTIFICATIONS", 1);
		request.putStringArray("NOTIFY_IDS", notificationIds);
		Bundle response = getService().marketService.sendBillingRequest(request);
		// The id is kept so the later answer can be matched to this request. A null reply gives
		// NO_REQUEST_ID.
		return response != null ? response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID)
				: BillingConstants.NO_REQUEST_ID;
	}
}
