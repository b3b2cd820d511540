package com.jallaren.antivirus.scan;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.cloud.database.VirusDbHelper;
import com.jallaren.antivirus.cloud.view.CloudMonitorVirusTip;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.filemanager.FileManagerActivity;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.virusdbupdate.VirusDbUpdater;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Virus scan, real-time file protection and virus database update, run on files made here and
 * a stand-in database (name|virus|nickname|description lines) read by the stand-in engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VirusScanTest {
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The engine manager and the preferences are process-wide singletons; each test starts afresh.
        FreshInstall.drop(ScanEngineManager.class, PrefsManager.class);
        write(new File(app.getFilesDir(), "virusdb/nqvirus.db"), "bad.apk|Trojan.Test.A|TestNick|Test virus\n");
        dir = new File(Environment.getExternalStorageDirectory(), "download");
        dir.mkdirs();
    }

    @Test
    public void customScanFromHomeShowsTheListedFileAndDeletesIt() throws Exception {
        File bad = write(new File(dir, "bad.apk"), "infected");
        File clean = write(new File(dir, "good.apk"), "clean");

        // Behind the activation gate (the test's own call) and past the guide, the home's scan button.
        ContentValues member = new ContentValues();
        member.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(app, member);
        MembershipUtil.setMember(app, true);
        PrefsAccessor.putBoolean(app, MainPref.ShowFirstPage, false);
        SlidePanel home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        home.findViewById(R.id.home_btn_viru_scan).performClick();
        ScanMain main = Robolectric.buildActivity(ScanMain.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main.findViewById(R.id.scan_main_block_line2).performClick();

        // The custom scan's picker: tick the SD card row, then start the scan.
        FileManagerActivity picker = Robolectric.buildActivity(FileManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = picker.findViewById(R.id.file_manager_list);
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.antivirus_scan_guide_item_check)).performClick();
        picker.findViewById(R.id.file_manager_scan).performClick();
        Intent scanIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(3, scanIntent.getIntExtra("type", 0));

        final ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        Intent resultIntent = waitFor(new Supplier<Intent>() {
            public Intent get() {
                return shadowOf(scan).getNextStartedActivity();
            }
        });
        assertEquals(ScanResult.class.getName(), resultIntent.getComponent().getClassName());

        ScanResult result = Robolectric.buildActivity(ScanResult.class, resultIntent).setup().get();
        assertEquals(1, result.resultRows.size());
        AppItem item = (AppItem) result.resultRows.get(0);
        assertEquals(bad.getPath(), item.fullPath);
        assertEquals("Trojan.Test.A", item.virusName);

        result.findViewById(R.id.scan_result_remove).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final File deleted = bad;
        waitFor(new Supplier<Boolean>() {
            public Boolean get() {
                return deleted.exists() ? null : Boolean.TRUE;
            }
        });
        assertTrue(clean.exists());
    }

    @Test
    public void backWithAnUndeletedVirusAsksAndStaysOnTheResult() throws Exception {
        // BACK with a virus left showed the question but closed the result screen anyway
        write(new File(dir, "bad.apk"), "infected");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScanMain main = Robolectric.buildActivity(ScanMain.class).setup().get();
        main.findViewById(R.id.scan_main_block_line1).performClick();
        final ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Intent resultIntent = waitFor(new Supplier<Intent>() {
            public Intent get() {
                return shadowOf(scan).getNextStartedActivity();
            }
        });
        ScanResult result = Robolectric.buildActivity(ScanResult.class, resultIntent).setup().get();
        assertEquals(1, result.resultRows.size());

        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog asked = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        assertEquals(app.getString(R.string.nodeal_virus_title), shadowOf(asked).getTitle().toString());
        assertFalse(result.isFinishing());
    }

    @Test
    public void fileWrittenIntoWatchedFolderRaisesTheTip() throws Exception {
        DirectoryWatcher watcher = new DirectoryWatcher(dir.getPath(), app);
        File clean = write(new File(dir, "good.apk"), "clean");
        File bad = write(new File(dir, "bad.apk"), "infected");
        // The kernel reports a finished write; the watcher scans the file 10 s later.
        watcher.onEvent(FileObserver.CLOSE_WRITE, clean.getPath());
        watcher.onEvent(FileObserver.CLOSE_WRITE, bad.getPath());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));

        Intent tip = waitFor(new Supplier<Intent>() {
            public Intent get() {
                return shadowOf(app).getNextStartedActivity();
            }
        });
        assertEquals(MonitorVirusTip.class.getName(), tip.getComponent().getClassName());
        assertEquals(bad.getPath(), tip.getStringExtra("fullPath"));
        assertEquals("Trojan.Test.A", tip.getStringExtra("virusName"));
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("only the listed file raises a tip", shadowOf(app).getNextStartedActivity());

        // Deleting from the tip removes the file.
        MonitorVirusTip activity = Robolectric.buildActivity(MonitorVirusTip.class, tip).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bad.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installedListedPackageRaisesTheTipAndTheQueuedScanFindsIt() throws Exception {
        write(new File(app.getFilesDir(), "virusdb/nqvirus.db"), "com.example.newapp|Trojan.Test.P|PkgNick|Test package\n");
        install("com.example.newapp", write(new File(app.getCacheDir(), "newapp.apk"), "apk"));
        Intent tip = waitFor(new Supplier<Intent>() {
            public Intent get() {
                return shadowOf(app).getNextStartedActivity();
            }
        });
        assertEquals(MonitorVirusTip.class.getName(), tip.getComponent().getClassName());
        assertEquals("Trojan.Test.P", tip.getStringExtra("virusName"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent queued = null;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (fired.getIntExtra("command", 0) == 26) {
                queued = fired;
            }
        }

        Robolectric.buildService(MainService.class, queued).create().startCommand(0, 2);
        Intent cloudTip = waitFor(new Supplier<Intent>() {
            public Intent get() {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                return shadowOf(app).getNextStartedActivity();
            }
        });
        assertEquals(CloudMonitorVirusTip.class.getName(), cloudTip.getComponent().getClassName());
    }

    /**
     * Installs the package, past the guide, and hands its PACKAGE_ADDED to the receiver the
     * manifest names (Robolectric's sendBroadcast drops the filter's data scheme, so the test
     * delivers it); command 17 then scans the package at once and queues the background scan
     * (command 26).
     */
    private void install(String packageName, File apk) throws Exception {
        PrefsAccessor.putBoolean(app, MainPref.ShowFirstPage, false);
        PackageInfo newApp = new PackageInfo();
        newApp.packageName = packageName;
        newApp.applicationInfo = new ApplicationInfo();
        newApp.applicationInfo.packageName = packageName;
        newApp.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(newApp);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        Intent command = FreshInstall.startedService(started -> started.getIntExtra("command", 0) == 17);
        Robolectric.buildService(MainService.class, command).create().startCommand(0, 1);
    }

    @Test
    public void packageMatchedByTheCloudDatabaseWithoutADescriptionRaisesTheTip() throws Exception {
        byte[] signature = { 7, 7, 7 };
        File apk = new File(app.getCacheDir(), "signed.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/CERT.RSA"));
            zip.write(signature);
        }
        SQLiteDatabase db = new VirusDbHelper(app).getWritableDatabase();
        db.execSQL("insert into virus (apkname,rsa) values (?,?)", new Object[] { "com.example.signed", signature });
        db.close();
        install("com.example.signed", apk);

        Intent tip = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MonitorVirusTip.class.getName(), tip.getComponent().getClassName());
        assertEquals(apk.getPath(), tip.getStringExtra("fullPath"));
    }

    @Test
    public void packageInstalledWhileAScanRunsIsNotCalledSafe() throws Exception {
        // a scan holds the engine: it waits in its first callback until the test lets it go
        CountDownLatch release = new CountDownLatch(1);
        ScanEngine running = new ScanEngine(app);
        running.setObserver((ScanObserver) Proxy.newProxyInstance(ScanObserver.class.getClassLoader(),
                new Class[] { ScanObserver.class }, (proxy, method, args) -> {
                    if (method.getName().equals("onScanBegin")) {
                        release.await();
                    }
                    return null;
                }), null);
        running.start();
        try {
            install("com.example.clean", write(new File(app.getCacheDir(), "clean.apk"), "apk"));
            // the install scan ends by refreshing the protection lists
            assertTrue(FreshInstall.await(() -> new File(app.getFilesDir(), "FAppList.xml").exists(), 0));
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            String safe = app.getString(R.string.text_monitor_safe, "com.example.clean");
            for (Notification posted : shadowOf(nm).getAllNotifications()) {
                assertFalse(safe.equals(String.valueOf(posted.tickerText)));
            }
        } finally {
            running.destroy();
            release.countDown();
        }
    }

    @Test
    public void periodScanThatFindsAVirusCountsItOnceAsUndeleted() throws Exception {
        write(new File(dir, "bad.apk"), "infected");
        // the scheduler MainService starts, as the period scan's alarm runs it
        ScheduleTaskManager.getInstance(app).start();
        ScheduleTaskManager.getInstance(app).runTaskIfDue(8);
        Intent tip = waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(app).getNextStartedActivity();
        });
        assertEquals(PeriodScanVirusTip.class.getName(), tip.getComponent().getClassName());
        Robolectric.buildActivity(PeriodScanVirusTip.class, tip).setup();
        assertEquals(1, PrefsManager.getInstance(app).jallarenPrefs.getInt(GeneralPref.nodeletevirusnum));
    }

    @Test
    public void updateFromAMissingDownloadFailsAndKeepsTheVersion() throws Exception {
        int result = new VirusDbUpdater(app, null).updateVirusDb("missing.txt", "2099010101", false);
        assertEquals(-1, result);
        assertEquals("none", PrefsAccessor.getStringWithDefault(app, MainPref.virusDBVer, "none"));
    }

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** Runs the main looper until the check returns something, for up to 60 s. */
    private static <T> T waitFor(Supplier<T> check) throws Exception {
        T value = FreshInstall.awaitValue(check, 0);
        assertNotNull("timed out", value);
        return value;
    }
}
