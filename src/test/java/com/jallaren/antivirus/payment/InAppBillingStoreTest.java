package com.jallaren.antivirus.payment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.common.MembershipUtil;
import com.market.billing.aidl.MarketBillingServiceStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Purchases go to the store stand-in, which never completes one, and a purchase notice whose
 * signature does not verify is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InAppBillingStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> storeRequests = new ArrayList<String>();
    private final List<Object> results = new ArrayList<Object>();

    /**
     * Both callbacks append to results in arrival order. onResult also wakes a thread waiting on
     * the observer.
     */
    private final BillingIntentSender observer = new BillingIntentSender(null, null) {
        @Override
        public void onIntentResult(PurchaseRequest request, ResponseCode responseCode) {
            results.add(responseCode);
        }

        @Override
        public synchronized void onResult(PurchaseState purchaseState) {
            results.add(purchaseState);
            // notifyAll needs the observer's monitor, hence the synchronized method.
            notifyAll();
        }
    };

    @Before
    @org.junit.After
    public void freshInstall() throws Exception {
        // PrefsManager keeps the context of its first caller; each test has its own application.
        FreshInstall.drop(com.jallaren.antivirus.settings.PrefsManager.class);
        // pendingRequests is static, so it is cleared before and after each test.
        InAppBillingService.pendingRequests.clear();
    }

    @Test
    public void purchaseThroughTheStoreStaysUnpaid() {
        // Only a bind intent for this action and package com.android.vending reaches the recording
        // stub.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.market", "BillingService"),
                new MarketBillingServiceStub() {
                    @Override
                    public Bundle sendBillingRequest(Bundle request) {
                        storeRequests.add(request.getString("BILLING_REQUEST") + " " + request.getString("ITEM_ID"));
                        return super.sendBillingRequest(request);
                    }
                });
        InAppBillingService billing = new InAppBillingService(app, observer);

        // The store records ITEM_ID as "member_month", without the trailing space passed here.
        assertTrue(billing.checkSignature("member_month "));
        // The binding and the request run only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[REQUEST_PURCHASE member_month]", storeRequests.toString());
        // A purchase the store never completes leaves nothing pending, no callback and no
        // membership.
        assertTrue(InAppBillingService.pendingRequests.isEmpty());
        assertTrue(results.isEmpty());
        assertFalse(MembershipUtil.isMember(app));
    }

    @Test
    public void purchaseNoticeWithAForgedSignatureIsRefused() throws InterruptedException {
        InAppBillingService billing = new InAppBillingService(app, observer);
        Intent notice = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", "{\"nonce\":" + InAppSecurity.generateNonce()
                        + ",\"orders\":[{\"purchaseState\":0,\"productId\":\"member_month\",\"purchaseTime\":1}]}")
                .putExtra("inapp_signature", "Zm9yZ2Vk");

        // The lock is held from before handleIntent until wait releases it, so an onResult on
        // another thread cannot notify before the wait begins. The wait gives up after 5000 ms.
        synchronized (observer) {
            billing.handleIntent(notice, 1);
            observer.wait(5000);
        }

        // CANCELED must be the only result, with no PurchaseState.
        assertEquals("[CANCELED]", results.toString());
        assertFalse(MembershipUtil.isMember(app));
    }
}
