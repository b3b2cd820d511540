package com.jallaren.antivirus.softupdate;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.AppConstants;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AlarmScheduler;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.nqmobile.antivirus20.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Software update against the stand-in server, which offers version 6.8.21.11: the home menu's
 * check sends the app's own version (the manifest's, AppConstants'), is offered the newer one,
 * downloads it and hands it to the installer; 6.8.21.11 is told that it is up to date; the daily
 * check (the scheduler's alarm) stores the offer.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftUpdateCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // The singletons are dropped so preferences and scheduling bind to this test's
        // application.
        FreshInstall.drop(PrefsManager.class, ScheduleTaskManager.class);
        // These static fields outlive a test; reset so the wait on the download sees only this
        // test's download.
        SoftwareUpdateDownloader.downloader = null;
        SoftwareUpdateDownloader.apkPath = null;
        // Each test gets an empty temporary store.
        server = new StandInServer(new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        server.start(0);
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        // behind the activation gate, as an accepted activation leaves it
        ContentValues values = new ContentValues();
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(app, values);
        MembershipUtil.setMember(app, true);
    }

    @After
    public void stopServer() {
        System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
        server.stop();
    }

    private void installedVersion(String versionName) {
        // The update check reads the installed version from the package manager, so this changes
        // the version that is sent.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue("no reply in time", FreshInstall.await(done, 0));
    }

    /** Opens the software update from the home screen's menu and waits for the server's answer. */
    private SoftwareUpdate menuCheck() throws InterruptedException {
        SlidePanel home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.antivirus_main_menuitem_update);
        Intent check = shadowOf(home).getNextStartedActivity();
        assertEquals(SoftwareUpdate.class.getName(), check.getComponent().getClassName());
        SoftwareUpdate update = Robolectric.buildActivity(SoftwareUpdate.class, check).setup().get();
        // The check is over once the latest dialog is no longer the progress dialog, since the
        // answer dialog replaces it as latest.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return update;
    }

    @Test
    public void menuCheckOffersDownloadsAndInstallsTheNewerVersion() throws Exception {
        SoftwareUpdate update = menuCheck();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 6.8.21.11 is available.", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the started activity is read.
        ShadowLooper.idleMainLooper();

        Intent download = shadowOf(update).getNextStartedActivity();
        assertEquals(SoftwareUpdateDownloader.class.getName(), download.getComponent().getClassName());
        // the stand-in names the offered version and the one the check sent in the file's link
        assertTrue(download.getStringExtra("url").endsWith("?v=6.8.21.11&c=" + AppConstants.VERSION_NAME));
        SoftwareUpdateDownloader downloader =
                Robolectric.buildActivity(SoftwareUpdateDownloader.class, download).setup().get();
        File apk = new File(app.getFilesDir(), "updateapk.apk");
        // Both conditions are needed: the file alone may still be partly written while the
        // downloader is set.
        waitFor(() -> SoftwareUpdateDownloader.downloader == null && apk.exists());
        // A complete download has exactly the length of the served file.
        assertEquals(new File("stubs/server/data/files/update.apk").length(), apk.length());

        // the user allows unknown sources and taps install: the system installer gets the file
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.installSoftware).performClick();
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets the path of the file just downloaded.
        assertEquals(apk.getPath(), install.getData().getPath());
        // The downloader closes itself once it has handed the file on.
        assertTrue(downloader.isFinishing());
    }

    @Test
    public void menuCheckTellsTheCurrentVersionItIsUpToDate() throws Exception {
        // Same as the offered version, so no newer one exists.
        installedVersion("6.8.21.11");
        menuCheck();
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.text_version_is_uptodate), shadowOf(answer).getMessage().toString());
        // An up-to-date answer stores no update type; the daily check sets 1 when an offer
        // arrives.
        assertEquals(0, PrefsManager.getInstance(app).jallarenPrefs.getInt(GeneralPref.softwareupdatetype, 0));
    }

    @Test
    public void dailyCheckAlarmStoresTheOffer() throws Exception {
        // The command and task extras are the ones the scheduler's alarm sends.
        Intent alarm = new Intent(app, MainService.class).putExtra("command", AlarmScheduler.COMMAND_RUN_TASK)
                .putExtra(AlarmScheduler.EXTRA_TASK, 6);
        Robolectric.buildService(MainService.class, alarm).create().startCommand(0, 1);
        // The test passes only once the offer is stored as type 1.
        waitFor(() -> PrefsManager.getInstance(app).jallarenPrefs.getInt(GeneralPref.softwareupdatetype, 0) == 1);
    }
}
