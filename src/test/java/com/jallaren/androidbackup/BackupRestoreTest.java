package com.jallaren.androidbackup;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.AntiVirusSplash;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.nqmobile.antivirus20.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy cloud backup from the home's backup button: contacts and SMS go to the stand-in
 * server, are deleted on the phone and come back on restore.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The backup settings keep the server address they first read for the whole process: one port serves every test. */
    private static int port;
    private StandInServer server;
    private File store;

    @Before
    public void setUp() throws Exception {
        com.jallaren.antivirus.FreshInstall.reset();
        store = Files.createTempDirectory("store").toFile();
        server = new StandInServer(new File("stubs/server/data"), store);
        server.start(port);
        port = server.getPort();
        server.startHttps();
        // the phone trusts the stand-in's certificate as it trusts the real server's
        System.setProperty("javax.net.ssl.trustStore", new File(store, "tls.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        // an SD card with room on it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                100000, 50000, 50000);
        Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(DeviceProvider.class, "sms");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    /** Waits for the screen that the given one starts, and starts it. */
    private static Activity next(Activity from) throws InterruptedException {
        Intent intent = FreshInstall.awaitValue(() -> {
            Intent started = shadowOf(from).getNextStartedActivity();
            return started != null ? started : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }, 0);
        Activity to = Robolectric.buildActivity(loadClass(intent), intent).setup().get();
        settle();
        return to;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }

    /** Unticks the given rows of the options dialog (photos, videos) and confirms it. */
    private static void choose(int... rows) throws InterruptedException {
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        android.widget.ListView list = options.findViewById(IdRes.av);
        for (int row : rows) {
            shadowOf(list).performItemClick(row);
        }
        options.findViewById(IdRes.aE).performClick();
        settle();
    }

    /** Confirms the module's dialog, then, when the transfer ends, its report: two dialogs as they come. */
    private static void clickThroughDialogs() throws InterruptedException {
        int[] clicked = {0};
        FreshInstall.await(() -> {
            // a click may open the next dialog
            for (android.app.Dialog d : ShadowDialog.getShownDialogs().toArray(new android.app.Dialog[0])) {
                View positive = d.findViewById(IdRes.aD);
                if (d instanceof com.jallaren.androidbackup.view.CustomAlertDialog && d.isShowing() && positive != null) {
                    positive.performClick();
                    clicked[0]++;
                }
            }
            return clicked[0] == 2;
        }, 0);
        settle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void addContact(String name, String phone) {
        ContentResolver resolver = app.getContentResolver();
        ContentValues rawValues = new ContentValues();
        rawValues.put("deleted", 0);
        Uri raw = resolver.insert(Uri.parse("content://com.android.contacts/raw_contacts"), rawValues);
        long id = Long.parseLong(raw.getLastPathSegment());
        ContentValues row = new ContentValues();
        row.put("raw_contact_id", id);
        row.put("mimetype", "vnd.android.cursor.item/name");
        row.put("data1", name);
        resolver.insert(Uri.parse("content://com.android.contacts/data"), row);
        row = new ContentValues();
        row.put("raw_contact_id", id);
        row.put("mimetype", "vnd.android.cursor.item/phone_v2");
        row.put("data1", phone);
        row.put("data2", 2);
        resolver.insert(Uri.parse("content://com.android.contacts/data"), row);
    }

    private void addSms(String from, String body) {
        ContentValues row = new ContentValues();
        row.put("address", from);
        row.put("body", body);
        row.put("date", System.currentTimeMillis());
        row.put("type", 1);
        app.getContentResolver().insert(Uri.parse("content://sms"), row);
    }

    private int count(String uri) {
        try (Cursor c = app.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Signs in (what a sign-in stores; the sign-in is the account job's) and opens the backup screen from the home. */
    private Activity openBackupScreen() throws Exception {
        // an accepted activation code stores a premium member
        ContentValues info = new ContentValues();
        info.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(app, info);
        MembershipUtil.setMember(app, true);
        MembershipUtil.setUser(app, "ann@example.test");
        com.jallaren.antivirus.settings.PrefsManager.getInstance(app).contactPrefs
                .putSecureString(com.jallaren.antivirus.settings.BackupPref.password, "secret1");
        Activity splash = Robolectric.buildActivity(AntiVirusSplash.class).setup().get();
        Activity guide = next(splash);
        guide.findViewById(R.id.button_guid_background).performClick();
        guide.findViewById(R.id.button_guid_background).performClick();
        Activity home = next(guide);
        home.findViewById(R.id.home_btn_backup).performClick();
        return next(next(home));
    }

    @Test
    public void contactsAndSmsComeBackAfterDeletion() throws Exception {
        // the activation also turned cloud backup on
        com.jallaren.antivirus.backup.BackupFacade.setAutoBackup(true);
        addContact("Ann Lee", "13800000001");
        addContact("Bo Chen", "13800000002");
        addSms("13800000001", "see you at six");
        addSms("13800000002", "call me");

        Activity personal = openBackupScreen();
        personal.findViewById(ViewIds.personalBackupButton).performClick();
        settle();
        choose(2, 3);
        clickThroughDialogs();
        assertEquals(2, count("content://com.android.contacts/raw_contacts"));

        // the user loses them, then restores from the cloud
        app.getContentResolver().delete(Uri.parse("content://com.android.contacts/raw_contacts"), null, null);
        app.getContentResolver().delete(Uri.parse("content://com.android.contacts/data"), null, null);
        app.getContentResolver().delete(Uri.parse("content://sms"), null, null);
        personal.findViewById(ViewIds.personalRestoreButton).performClick();
        settle();
        choose(2, 3);
        clickThroughDialogs();
        assertEquals(2, count("content://com.android.contacts/raw_contacts"));
        assertEquals(2, count("content://sms"));

        // without cloud backup (no activation in this run of the app) messages ask for an upgrade
        com.jallaren.antivirus.backup.BackupFacade.setAutoBackup(false);
        personal.findViewById(ViewIds.personalBackupButton).performClick();
        settle();
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        shadowOf((android.widget.ListView) options.findViewById(IdRes.av)).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(IdRes.aD).performClick();
        assertEquals(com.jallaren.antivirus.MemberActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Contacts saved to the account's cloud from another phone, as the vCard file it sent. */
    private void contactsInCloud(String vcard) throws Exception {
        File plain = new File(app.getCacheDir(), "contacts.vcf");
        Files.write(plain.toPath(), vcard.getBytes(StandardCharsets.UTF_8));
        File account = new File(store, "backup/ann@example.test");
        account.mkdirs();
        com.jallaren.androidbackup.codec.FileCodec.zipAndEncrypt(plain.getPath(), new File(account, "contact.dat").getPath());
        Files.write(new File(account, "contact.count").toPath(), "1".getBytes());
    }

    /** Restores from the personal screen (no photos or videos) and gives the report it ends with. */
    private static android.app.Dialog restore(Activity personal) throws InterruptedException {
        personal.findViewById(ViewIds.personalRestoreButton).performClick();
        settle();
        choose(2, 3);
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(IdRes.aD).performClick();
        return FreshInstall.awaitValue(() -> {
            android.app.Dialog last = null;
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                last = d instanceof com.jallaren.androidbackup.view.CustomAlertDialog ? d : last;
            }
            return last != confirm && last.isShowing() ? last : null;
        }, 0);
    }

    @Test
    public void contactsSavedByAnotherPhoneComeBackAsWrittenOrTheRestoreIsReportedFailed() throws Exception {
        // a quoted-printable note broken before a space keeps that space
        contactsInCloud("BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Ann Lee\r\n"
                + "NOTE;ENCODING=QUOTED-PRINTABLE:Hello=\r\n World\r\nEND:VCARD\r\n");
        Activity personal = openBackupScreen();
        restore(personal).findViewById(IdRes.aD).performClick();
        try (Cursor note = app.getContentResolver().query(Uri.parse("content://com.android.contacts/data"),
                new String[] { "data1" }, "mimetype = ?", new String[] { "vnd.android.cursor.item/note" }, null)) {
            assertTrue(note.moveToFirst());
            assertEquals("Hello World", note.getString(0));
        }

        // a vCard version the app cannot read is reported as a failed restore, not as done
        contactsInCloud("BEGIN:VCARD\r\nVERSION:4.0\r\nFN:Bo Chen\r\nTEL:13800000002\r\nEND:VCARD\r\n");
        android.widget.TextView title = restore(personal).findViewById(IdRes.bn);
        assertEquals(app.getString(StringResources.logRestoreFailed), title.getText().toString());
    }
}
