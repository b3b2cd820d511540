package com.market.billing.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the app store's billing service binder; not the store's code. The store here is
 * unpaid: every request is answered with RESPONSE_CODE 3 (billing unavailable) and no request id
 * or purchase intent, so no purchase ever completes. Only a test may give it another answer, by
 * subclassing it and overriding sendBillingRequest.
 */
public class MarketBillingServiceStub extends Binder implements MarketBillingService {
    /**
     * The store's "billing unavailable" response code.
     */
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * The binder comes from this process, so it is the service itself; anything else is no
     * billing service.
     */
    public static MarketBillingService asInterface(IBinder binder) {
        // A binder from another process gives null here, where an AIDL-generated Stub would wrap
        // it in a proxy.
        return binder instanceof MarketBillingService ? (MarketBillingService) binder : null;
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        response.putLong("REQUEST_ID", -1L);
        return response;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
