package com.jallaren.antivirus.payment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.blocklist.PaymentConfig;
import com.jallaren.antivirus.blocklist.PaymentDispatcher;
import com.telnerix.android.engine.ui.ZongUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A reply naming the Zong channel (operation type 81) starts the Zong service and screen; the
 * Zong stand-in pays nothing, so the charge flow hears the cancel code, and an empty order is
 * refused before any channel starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZongChannelTest {

    @Test
    public void upgradeThroughZongEndsUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> codes = new ArrayList<>();
        // Records every message code the charge flow receives, in order.
        MessageHandler flow = new MessageHandler(Looper.getMainLooper()) {
            @Override
            protected void dispatchMessage(int what, Message message) {
                codes.add(what);
            }
        };
        PaymentConfig config = new PaymentConfig();
        // Operation type 81 selects the Zong channel.
        config.operationType = 81;
        config.paymentUrl = "http://127.0.0.1:1/zong";
        config.sendList = new ArrayList<>();
        // One item keeps the order non-empty; an empty order is refused.
        config.sendList.add(new PaymentItem("k1", 1.99f, 1, "Premium", "1 month"));

        assertTrue(new PaymentDispatcher(app, flow, config).dispatch(false));
        // The started service is picked out by its component's class name.
        Intent serviceIntent = FreshInstall.startedService(
                started -> ZongPayment.class.getName().equals(started.getComponent().getClassName()));
        ZongPayment service = Robolectric.buildService(ZongPayment.class, serviceIntent).create().get();
        // Binds to this service instance, so a bind to ZongPayment gets its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ZongPayment.class), service.onBind(serviceIntent));
        // create() does not start the service, so onStartCommand is called by hand.
        service.onStartCommand(serviceIntent, 0, 1);
        assertEquals(PaymentIntent.ZONG, PaymentService.currentAction);

        ZongProxyActivity proxy = Robolectric.buildActivity(ZongProxyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(proxy).getNextStartedActivityForResult();
        ZongUI zong = Robolectric.buildActivity(ZongUI.class, request.intent).setup().get();
        // The Zong screen finishes at once; its result code is handed back to the proxy.
        assertTrue(zong.isFinishing());
        shadowOf(proxy).receiveResult(request.intent, shadowOf(zong).getResultCode(), null);
        ShadowLooper.idleMainLooper();

        // The last code heard must be -1, with DONE never sent, and the current action is reset to
        // null.
        assertEquals(-1, (int) codes.get(codes.size() - 1));
        assertFalse(codes.contains(PaymentService.DONE));
        assertEquals(null, PaymentService.currentAction);
    }

    @Test
    public void replyWithoutChannelDataStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        PaymentConfig config = new PaymentConfig();
        // Neither type 11 nor type 90 starts anything when the config has no send list.
        config.operationType = 11;
        assertFalse(new PaymentDispatcher(app, null, config).dispatch(false));
        config.operationType = 90;
        assertFalse(new PaymentDispatcher(app, null, config).dispatch(false));
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
