package com.jallaren.antivirus.cloud.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.cloud.db.DatabaseHelper;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.packagemanager.CommentListActivity;
import com.jallaren.antivirus.packagemanager.CommentListAdapter;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AlarmScheduler;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud security against the stand-in server: the first cloud scan's alarm uploads the app list
 * and stores each verdict where the scan and privacy screens read it, a known-bad app's sample
 * goes up once Wi-Fi connects, the cloud passage alarm fetches the newer protection lists, a
 * comment typed on an app's detail screen after a rating is kept and listed in its comment page,
 * and an app reported from its detail screen is uploaded when the server wants it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private File store;

    @Before
    public void start() throws Exception {
        FreshInstall.drop(PrefsManager.class, ScheduleTaskManager.class);
        store = Files.createTempDirectory("store").toFile();
        server = new StandInServer(new File("stubs/server/data"), store);
        server.start(0);
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
        server.stop();
    }

    private void install(String pkg, String... permissions) throws Exception {
        PackageInfo info = FreshInstall.packageInfo(pkg, null);
        info.requestedPermissions = permissions;
        info.versionName = "1.0";
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        Files.write(apk.toPath(), pkg.getBytes());
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue("no reply in time", FreshInstall.await(done, 0));
    }

    /** The scheduler's alarm for one task, as AlarmScheduler arms it. */
    private void alarm(int task) {
        Intent alarm = new Intent(app, MainService.class).putExtra("command", AlarmScheduler.COMMAND_RUN_TASK)
                .putExtra(AlarmScheduler.EXTRA_TASK, task);
        Robolectric.buildService(MainService.class, alarm).create().startCommand(0, 1);
    }

    private AppScanResult stored(String pkg) {
        CloudManager cloud = new CloudManager(app);
        AppScanResult result = cloud.queryVirus(pkg, null, null, null);
        cloud.release();
        return result;
    }

    @Test
    public void firstCloudScanStoresVerdictsAndWifiSendsTheWantedSample() throws Exception {
        install("com.example.fakebank");
        install("com.example.notes");

        alarm(2);
        waitFor(() -> stored("com.example.notes") != null && !CloudUploadManager.running);
        AppScanResult bad = stored("com.example.fakebank");
        assertEquals("10", bad.getRiskLevel());
        assertEquals("malicious", bad.getVersionName());
        assertEquals("0", stored("com.example.notes").getRiskLevel());

        // the server wants the bad app's file: it goes up when Wi-Fi connects (after the guide)
        PrefsAccessor.putBoolean(app, MainPref.ShowFirstPage, false);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        ShadowLooper.idleMainLooper();
        Intent upload = FreshInstall.startedService(started -> started.getIntExtra("command", 0) == 4);
        Robolectric.buildService(MainService.class, upload).create().startCommand(0, 1);
        File sample = new File(store, "reports/com.example.fakebank.apk");
        waitFor(sample::exists);
        assertEquals("com.example.fakebank", new String(Files.readAllBytes(sample.toPath())));
    }

    @Test
    public void cloudPassageFetchesOnlyTheNewerProtectionLists() throws Exception {
        PrefsManager.getInstance(app).settingPrefs.putString(ProtectionPref.furls_version, "2014060101");
        alarm(12);
        File payApps = new File(app.getFilesDir(), "PSoftwarelib.xml");
        waitFor(payApps::exists);
        waitFor(() -> !CloudUploadManager.running);
        assertTrue(new String(Files.readAllBytes(payApps.toPath())).contains("com.example.paywallet"));
        assertTrue(new File(app.getFilesDir(), "FSoftwarelib.xml").exists());
        assertEquals("2014060101", PrefsManager.getInstance(app).settingPrefs.getString(ProtectionPref.p_lib_version, ""));
        // the client already held the newest site list
        assertTrue(!new File(app.getFilesDir(), "Furls.xml").exists());
    }

    /** Opens the screen that from started. */
    private static Activity started(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    private static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return started(from);
    }

    /** Home, privacy protection, its report, the apps that read contacts, the app's detail. */
    private Activity detailScreen() throws Exception {
        install("com.example.notes", "android.permission.READ_CONTACTS");
        Activity home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        Activity contacts = open(open(open(home, R.id.home_btn_web_protection), R.id.layout_privacy_visit_report),
                R.id.layout_read_contacts);
        ListView list = contacts.findViewById(R.id.privacy_visit_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        return started(contacts);
    }

    /** The newest dialog that is not a progress dialog, once one with the view id shows. */
    private static AlertDialog dialogWith(int id) throws InterruptedException {
        return FreshInstall.awaitValue(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
        }, 0);
    }

    @Test
    public void aCommentTypedOnTheDetailScreenReachesTheServerAndShowsInTheCommentList() throws Exception {
        Activity detail = detailScreen();
        // a comment needs a rating first
        detail.findViewById(R.id.btn_apk_rate).performClick();
        AlertDialog rating = dialogWith(R.id.rating_setter);
        ((RatingBar) rating.findViewById(R.id.rating_setter)).setRating(4);
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> detail.getString(R.string.rating_success).equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.btn_apk_comment).performClick();
        AlertDialog comment = dialogWith(R.id.text_comment);
        ((EditText) comment.findViewById(R.id.text_comment)).setText("Useful & small");
        comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> detail.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));

        // the detail screen's "more comments" opens the list, which asks the server for its page:
        // the comment is there
        CommentListActivity page = (CommentListActivity) open(detail, R.id.btn_more_comment);
        CommentListAdapter comments = (CommentListAdapter) ((HeaderViewListAdapter) page.getListView().getAdapter())
                .getWrappedAdapter();
        waitFor(() -> comments.getCount() > 0 && "Useful & small".equals(comments.getComment(comments.getCount() - 1).getRuleSet()));
    }

    @Test
    public void detailScreenShowsTheStoredVerdictOfTheAppsOwnSignature() throws Exception {
        // two stored verdicts for the app: the first for another signature, the second for its own
        Files.write(new File(app.getFilesDir(), "com.example.notes").toPath(), "B-key".getBytes());
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        db.execSQL("insert into cloudapkinfo (serverId,apkname,rsa,Note) values (?,?,?,?)",
                new Object[] { "1", "com.example.notes", "A-key".getBytes(), "A repackaged copy" });
        db.execSQL("insert into cloudapkinfo (serverId,apkname,rsa,Note) values (?,?,?,?)",
                new Object[] { "2", "com.example.notes", "B-key".getBytes(), "Reads your contacts" });
        db.close();
        Activity detail = detailScreen();
        TextView description = detail.findViewById(R.id.apk_discription);
        waitFor(() -> "Reads your contacts".equals(description.getText().toString()));
    }

    @Test
    public void anAppReportedFromItsDetailScreenIsUploadedWhenTheServerWantsIt() throws Exception {
        Activity report = open(detailScreen(), R.id.btn_apk_report);
        ((RadioGroup) report.findViewById(R.id.rg_soft_type)).check(R.id.rd_plugin);
        report.findViewById(R.id.btn_bottomleft).performClick();
        // the server wants the file: the user confirms the upload
        AlertDialog confirm = FreshInstall.awaitValue(() -> ShadowAlertDialog.getLatestAlertDialog()
                instanceof ProgressDialog ? null : ShadowAlertDialog.getLatestAlertDialog(), 0);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(report::isFinishing);
        File kept = new File(store, "reports/com.example.notes.apk");
        assertEquals("com.example.notes", new String(Files.readAllBytes(kept.toPath())));
    }

    @Test
    public void samplesStillWaitingAfterAFailedUploadAllStayListed() throws Exception {
        // after one sample is sent and the next fails, every sample still waiting stays listed, not just the last
        install("com.example.fakebank");
        install("com.example.smsthief");
        // an app removed since the scan: its file is gone, so its upload fails
        String gone = new File(app.getCacheDir(), "com.example.removed.apk").getPath();
        String fakebank = new File(app.getCacheDir(), "com.example.fakebank.apk").getPath();
        String smsthief = new File(app.getCacheDir(), "com.example.smsthief.apk").getPath();
        // what a cloud scan leaves for Wi-Fi: the report address and the wanted samples
        AppSettings.setStringSetting(app, GeneralPref.upload_suspect_2_server_url, "http://127.0.0.1:" + server.getPort() + "/report");
        File pending = new File(app.getFilesDir(), "upload_info.txt");
        Files.write(pending.toPath(), (fakebank + "#com.example.fakebank\n" + gone + "#com.example.removed\n"
                + smsthief + "#com.example.smsthief\n").getBytes());

        Robolectric.buildService(MainService.class, MainService.createCommandIntent(app, 4)).create().startCommand(0, 1);
        waitFor(() -> PrefsManager.getInstance(app).jallarenPrefs.getBoolean(GeneralPref.cloud_report_apk_need_retry, false));
        assertTrue(new File(store, "reports/com.example.fakebank.apk").exists());
        assertEquals(gone + "#com.example.removed\n" + smsthief + "#com.example.smsthief",
                new String(Files.readAllBytes(pending.toPath())));
    }
}
