package com.market.billing.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the app store's billing interface that payment.InAppBillingService binds (the store
 * normally provides it through AIDL); not the store's code. See MarketBillingServiceStub.
 */
public interface MarketBillingService extends IInterface {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
