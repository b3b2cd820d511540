package com.jallaren.antivirus.virusdbupdate;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.MemberActivity;
import com.jallaren.antivirus.MembershipChargeTest;
import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.scan.ScanEngine;
import com.jallaren.antivirus.scan.ScanEngineManager;
import com.jallaren.antivirus.scan.ScanMain;
import com.jallaren.antivirus.scan.ScanResult;
import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.SecurityReportPref;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.ui.slidepanel.SlidePanelScrollbar;
import com.nqmobile.antivirus20.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ScanMain's update button: the update check (11), the charge for the offered version (12) and
 * the download of the file it names (13) against the stand-in server, then the engine's merge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VirusDbUpdateTest {
    private StandInServer server;
    private File store;
    private Application app;

    @Before
    public void setUp() throws Exception {
        MembershipChargeTest.freshInstall();
        FreshInstall.drop(ScanEngineManager.class);
        app = RuntimeEnvironment.getApplication();
        Files.createDirectories(new File(app.getFilesDir(), "virusdb").toPath());
        Files.write(new File(app.getFilesDir(), "virusdb/nqvirus.db").toPath(), "bad.apk|Trojan.Test.A|TestNick|Test virus\n".getBytes());
        store = Files.createTempDirectory("store").toFile();
        server = new StandInServer(new File("stubs/server/data"), store);
        server.start(0);
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        PrefsAccessor.putBoolean(app, MainPref.ShowFirstPage, false);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
        server.stop();
        MembershipChargeTest.freshInstall();
    }

    /** Behind the gate with the test's own call; the server knows this UID as a member. */
    private void member() throws Exception {
        ContentValues values = new ContentValues();
        values.put("UID", "SI-member");
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(app, values);
        MembershipUtil.setMember(app, true);
        Files.write(new File(store, "members.txt").toPath(), "SI-member\n".getBytes());
    }

    private boolean newVersion() {
        return "2014061501".equals(PrefsAccessor.getStringWithDefault(app, MainPref.virusDBVer, ""));
    }

    /** Waits for the given state, then lets the engine's reload and the processors' last replies run. */
    private void await(BooleanSupplier done) throws Exception {
        FreshInstall.await(done, 0);
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Home, its scan button, then ScanMain's update button; waits for the engine's new version. */
    private ActivityController<ScanMain> update(BooleanSupplier done) throws Exception {
        SlidePanel home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        home.findViewById(R.id.home_btn_viru_scan).performClick();
        ActivityController<ScanMain> main = Robolectric.buildActivity(ScanMain.class,
                shadowOf(home).getNextStartedActivity()).setup();
        main.get().findViewById(R.id.update_db_updatedb).performClick();
        await(done);
        return main;
    }

    @Test
    public void membersUpdateFromScanMainDownloadsAndMergesTheServersDatabase() throws Exception {
        member();
        File threat = new File(Environment.getExternalStorageDirectory(), "download/standin-threat.apk");
        threat.getParentFile().mkdirs();
        Files.write(threat.toPath(), "payload".getBytes());
        assertNull(new ScanEngine(app).scanFile(threat.getPath()));

        ActivityController<ScanMain> main = update(this::newVersion);
        assertEquals("2014061501", PrefsAccessor.getStringWithDefault(app, MainPref.virusDBVer, ""));
        assertEquals("Trojan.StandIn.A", new ScanEngine(app).scanFile(threat.getPath()));
        main.pause().resume();
        String shown = ((TextView) main.get().findViewById(R.id.database_vesion_text)).getText().toString();
        assertTrue(shown, shown.endsWith("2014-06-15"));
    }

    @Test
    public void dailyCheckUpdatesAMembersDatabaseInTheBackground() throws Exception {
        member();
        // the settings' auto-update period (every day), on Wi-Fi
        FlagSettings.setInt(app, ProtectionPref.auto_update_virusdb_only_wifi, 1);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));

        // the schedule MainService starts, and its daily check (type 1) as the alarm's command 12
        // runs it: 16, then 11, 12 and 13 without a screen
        ScheduleTaskManager.getInstance(app).start();
        ScheduleTaskManager.getInstance(app).runTaskIfDue(1);
        await(this::newVersion);
        assertEquals("2014061501", PrefsAccessor.getStringWithDefault(app, MainPref.virusDBVer, ""));
    }

    @Test
    public void nonMembersUpdateIsNotChargedAndDownloadsNothing() throws Exception {
        update(() -> "2014061501".equals(MembershipUtil.getLatestVirusVersion(app))
                && MembershipUtil.getUid(app).startsWith("SI"));
        assertEquals("2014061501", MembershipUtil.getLatestVirusVersion(app));
        assertEquals("none", PrefsAccessor.getStringWithDefault(app, MainPref.virusDBVer, "none"));
        assertTrue(MembershipUtil.getUid(app).startsWith("SI"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aStoredVersionShorterThanADateIsShownAsItIsAndCountsAsOld() throws Exception {
        // a stored version shorter than yyyyMMdd crashed the screens that read its date; this one
        // sorts after the built-in latest version, so the report reads its date too
        PrefsAccessor.putString(app, MainPref.virusDBVer, "2015");
        SlidePanel home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.virus_db_expire).getVisibility());

        home.findViewById(R.id.home_btn_viru_scan).performClick();
        ScanMain main = Robolectric.buildActivity(ScanMain.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.text_virus_libver) + " 2015", text(main, R.id.database_vesion_text));
        // the result screen as a finished scan opens it
        ScanResult result = Robolectric.buildActivity(ScanResult.class, new Intent(main, ScanResult.class)).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.scan_result_db_expired).getVisibility());

        home.findViewById(R.id.memberLayout).performClick();
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        member.findViewById(R.id.member_list_update).performClick();
        UpdateDbActivity update = Robolectric.buildActivity(UpdateDbActivity.class, shadowOf(member).getNextStartedActivity()).setup().get();
        String shown = text(update, R.id.update_db_currentversion);
        assertTrue(shown, shown.contains("2015") && shown.contains(app.getString(R.string.update_db_notlastestvirusdb_1)));

        // the security report panel, which loads its sections when scrolled to
        PrefsManager.getInstance(app).securityReportPrefs.putInt(SecurityReportPref.security_report_last_score, -1);
        home.findViewById(R.id.quick_scan).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SlidePanelScrollbar panels = home.findViewById(R.id.slidepanelscroolbar);
        panels.computeScroll();
        panels.computeScroll();
        assertTrue(FreshInstall.await(() -> PrefsManager.getInstance(app).securityReportPrefs
                .getInt(SecurityReportPref.security_report_last_score, -1) >= 0, 0));
        assertEquals(app.getString(R.string.security_report_virsu_db_expire_text, "2015"),
                text(home, R.id.security_virus_db_state));
    }
}
