package com.jallaren.antivirus.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.store.points.PointsProduct;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.store.ui.PointsMall;
import com.jallaren.antivirus.store.ui.ScoreAppListActivity;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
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

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home's points-mall button opens the mall, which lists the products the server sends; apps
 * from the server's score list earn their points when installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PointsMallTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Run before and after each test so membership and points state never pass to other tests.
        com.jallaren.antivirus.MembershipChargeTest.freshInstall();
        server = new StandInServer(new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        server.start(0);
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
        server.stop();
        com.jallaren.antivirus.MembershipChargeTest.freshInstall();
    }

    @Test
    public void mallListsTheServersProducts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // behind the gate with the test's own call (as an accepted activation stores), guide done
        ContentValues values = new ContentValues();
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(app, values);
        MembershipUtil.setMember(app, true);
        // The guide is marked finished so the home screen shows its buttons rather than the guide.
        PrefsAccessor.putBoolean(app, MainPref.ShowFirstPage, false);

        SlidePanel home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        home.findViewById(R.id.pointsmall).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PointsMall.class.getName(), open.getComponent().getClassName());

        PointsMall mall = Robolectric.buildActivity(PointsMall.class, open).setup().get();
        ListView list = (ListView) mall.findViewById(R.id.task_list);
        // The result of await is not checked here; the count assertion below fails if the products
        // never arrive.
        FreshInstall.await(() -> list.getCount() >= 1, 0);
        // the one-charge database product is listed only while a database payment is due: the
        // server's database is newer than the one paid for
        FreshInstall.await(() -> list.getCount() >= 2, 0);
        // Exactly two: the waits only proved there were at least two.
        assertEquals(2, list.getCount());
        // The database product comes first, before the membership.
        assertEquals("Virus database update", ((PointsProduct) list.getItemAtPosition(0)).getName());
        assertEquals("Membership for a week", ((PointsProduct) list.getItemAtPosition(1)).getName());
    }

    @Test
    public void installingAnAppFromTheScoreListEarnsItsPoints() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Opened straight, without the membership setup of the other test.
        PointsMall mall = Robolectric.buildActivity(PointsMall.class).setup().get();
        mall.findViewById(R.id.get_points).performClick();
        Intent open = shadowOf(mall).getNextStartedActivity();
        assertEquals(ScoreAppListActivity.class.getName(), open.getComponent().getClassName());

        // the list screen asks the server (processor 43) for the apps that earn points
        ScoreAppListActivity scores = Robolectric.buildActivity(ScoreAppListActivity.class, open).setup().get();
        ListView list = (ListView) scores.findViewById(R.id.score_app_list);
        // The adapter can be null until the server's list arrives.
        FreshInstall.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1, 0);
        // the user takes the app from the list (its page opens), then installs it
        list.getAdapter().getView(0, null, list).findViewById(R.id.score_download_button).performClick();

        // the install, as MonitoringStroeAppInstall hands it to MainService (command 19)
        Intent installed = new Intent(app, MainService.class).putExtra("command", 19)
                .putExtra("packageName", "org.example.notes");
        // No points before the install is reported.
        assertEquals("0", MembershipUtil.getPointsBalance(app));
        Robolectric.buildService(MainService.class, installed).create().startCommand(0, 1);
        // Checked right after startCommand with no wait, so the points must be credited while the
        // command is handled.
        assertEquals("30", MembershipUtil.getPointsBalance(app));
    }
}
