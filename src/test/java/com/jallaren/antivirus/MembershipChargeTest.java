package com.jallaren.antivirus;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.payment.WebPayment;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member screen and the activation-code screen talk to the stand-in server through
 * ChargeManager and the charge processors; the server reports a non-member and refuses codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MembershipChargeTest {
    private StandInServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        // Runs before the context is read, so no singleton left by an earlier test carries its
        // state into this one.
        freshInstall();
        context = RuntimeEnvironment.getApplication();
        // Canned replies come from stubs/server/data; what the server stores goes to a new
        // temporary directory, so nothing written survives into the next test.
        server = new StandInServer(new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        // Port 0 takes any free port; getPort() reads back the one chosen.
        server.start(0);
        // Points the app at the local server; the channel URL asserted below is built from this
        // address.
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        // Cleared so a later test that starts no server cannot reach this stopped port.
        System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
        server.stop();
        // Cleaned again on the way out, so the next test class starts clean even if it does no
        // cleanup of its own.
        freshInstall();
    }

    /** The app keeps these for the life of its process; each test is a fresh install. */
    public static void freshInstall() throws Exception {
        FreshInstall.drop(PrefsManager.class, ScheduleTaskManager.class,
                com.jallaren.antivirus.control.ProtectionManager.class,
                com.jallaren.antivirus.blocklist.SmsRegisterManager.class,
                com.jallaren.antivirus.store.billing.StoreDatabase.class);
        // a payment channel left open
        java.lang.reflect.Field session = com.jallaren.antivirus.payment.PaymentSession.class.getDeclaredField("current");
        session.setAccessible(true);
        session.set(null, null);
        // Cleared together with the session, so no pending action outlives the channel that was
        // left open.
        com.jallaren.antivirus.payment.PaymentService.currentAction = null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A false result fails here with a clear message rather than in later assertions on stale
        // state.
        assertTrue("no reply in time", FreshInstall.await(done, 0));
    }

    @Test
    public void activationCodeIsRefused() throws Exception {
        // Set to true first, so the wait below ends only once the refusal has been stored. The
        // default of true in that read also keeps an unset key counting as not done.
        PrefsManager.getInstance(context).jallarenPrefs.setBoolean(GeneralPref.cardchargesuccess, true);
        CardChargeActivity activity = Robolectric.buildActivity(CardChargeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.enter_code)).setText("1234-5678-9012");
        activity.findViewById(R.id.activite).performClick();

        waitFor(() -> !PrefsManager.getInstance(context).jallarenPrefs.getBoolean(GeneralPref.cardchargesuccess, true));
        // The typed code is stored even though the server refused it.
        assertEquals("1234-5678-9012", PrefsManager.getInstance(context).jallarenPrefs.getString(GeneralPref.cardchargenumber));
        assertFalse(MembershipUtil.isMember(context));
    }

    @Test
    public void memberScreenShowsTheReportedStatus() throws Exception {
        org.robolectric.android.controller.ActivityController<MemberActivity> screen =
                Robolectric.buildActivity(MemberActivity.class).setup();
        MemberActivity activity = screen.get();
        // the more menu's "update user information" row asks the server (processor 15)
        activity.findViewById(R.id.actionbar_more).performClick();
        // The more menu is a popup window, so its rows are found through the latest popup rather
        // than the activity's views.
        ListView rows = (ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        rows.performItemClick(null, 1, 1);

        waitFor(() -> MembershipUtil.getUid(context).startsWith("SI"));
        // The screen was drawn before the reply came; pausing and resuming it draws it from the
        // stored status.
        screen.pause().resume();
        assertEquals(32, MembershipUtil.getUserType(context));
        assertFalse(MembershipUtil.isMember(context));
        TextView account = (TextView) activity.findViewById(R.id.account);
        assertTrue(account.getText().toString().contains(MembershipUtil.getUid(context)));
    }

    @Test
    public void upgradeReachesTheChannelTheReplyNamesAndEndsUnpaid() throws Exception {
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class).setup().get();
        activity.findViewById(R.id.upgradetomember).performClick();

        // processor 9 first asks again (15 s apart) whether a charge took effect, then opens the channel
        Intent channel = FreshInstall.awaitValue(() -> FreshInstall.startedService(started -> started.getComponent() != null
                && started.getComponent().getClassName().equals(WebPayment.class.getName())), 1000);
        // The predicate matches by class name, so other services started meanwhile do not count.
        assertTrue("no channel", channel != null);
        // The channel's URL is the configured server address plus "/paycentre", not a fixed host.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/paycentre", channel.getStringExtra("url"));
        assertFalse(MembershipUtil.isMember(context));
        assertEquals(32, MembershipUtil.getUserType(context));
    }

    @Test
    public void dailyDataRefreshFetchesTheStatusInTheBackground() throws Exception {
        // the schedule's free-data task (type 4) as its alarm runs it
        ScheduleTaskManager.getInstance(context).createTask(4).onTime();

        waitFor(() -> MembershipUtil.getUid(context).startsWith("SI"));
        assertEquals(32, MembershipUtil.getUserType(context));
        assertFalse(MembershipUtil.isMember(context));
    }
}
