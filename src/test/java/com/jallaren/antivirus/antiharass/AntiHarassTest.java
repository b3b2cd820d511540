package com.jallaren.antivirus.antiharass;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.model.ExtendedContact;
import com.jallaren.antivirus.antiharass.model.RecordInfo;
import com.jallaren.antivirus.antiharass.model.TimedRecord;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.antiharass.update.ListParser;
import com.jallaren.antivirus.antiharass.update.SmsBlacklistTask;
import com.jallaren.antivirus.antiharass.view.activity.AddManuallyActivity;
import com.jallaren.antivirus.antiharass.view.activity.AntiHarassHomeActivity;
import com.jallaren.antivirus.antiharass.view.activity.AntiharassSettings;
import com.jallaren.antivirus.antiharass.view.activity.BlackListActivity;
import com.jallaren.antivirus.antiharass.view.activity.BlockHistoryTabActivity;
import com.jallaren.antivirus.antiharass.view.activity.BlockSMSHistoryActivity;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.PrefsManager;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Anti-harassment, once the protections run: the black list filled through its add screen, an SMS
 * and a call from a listed number blocked by the filters command 1 adds to the interceptors, and
 * the spam list update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntiHarassTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Also runs after each test, so singletons are dropped on both sides of every test.
        freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Loads the preferences before any screen or service reads them.
        PrefsManager.getInstance(app);
    }

    @After
    public void freshProcess() throws Exception {
        // The app keeps these for the life of its process; each test is a new process.
        FreshInstall.drop(PrefsManager.class, AntiHarassHandler.class, com.jallaren.antivirus.antiharass.sms.SmsFilterManager.class, com.jallaren.antivirus.antiharass.sms.BlacklistManager.class, com.jallaren.sms.SmsInterceptor.class, com.jallaren.call.CallInterceptor.class);
    }

    /**
     * Behind the activation gate (what an accepted activation stores), the splash's command 1
     * starts the protections, the anti-harass filters among them.
     */
    private void startProtection() {
        ContentValues values = new ContentValues();
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(app, values);
        MembershipUtil.setMember(app, true);
        // no market billing service on this machine
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
        // Command 1 with flags 0 and start id 1 is run in this thread, so the filters exist before
        // any broadcast below.
        Robolectric.buildService(MainService.class, MainService.createCommandIntent(app, 1))
                .create().startCommand(0, 1);
    }

    @Test
    public void smsFromBlackListedNumberIsBlockedKeptAndNotified() throws Exception {
        startProtection();
        // the intent of the home grid's anti-harass tile (shown below KitKat only)
        AntiHarassHomeActivity home = Robolectric.buildActivity(AntiHarassHomeActivity.class,
                new Intent(app, AntiHarassHomeActivity.class)).setup().get();
        home.findViewById(R.id.layout_black_list).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        BlackListActivity list = Robolectric.buildActivity(BlackListActivity.class, open).setup().get();
        // Lets the list finish loading before entries are added.
        settle();
        // One number in '+' international form and one in plain digits, so both address forms are
        // stored and matched.
        addManually(list, "+31641600986");
        addManually(list, "13800000001");
        ListView numbers = list.findViewById(R.id.lv_black_white_list);
        // Entries are added off the main thread, so the count is polled.
        FreshInstall.await(() -> numbers.getAdapter().getCount() == 2, 0);
        assertEquals(2, numbers.getAdapter().getCount());

        // an empty number cannot be added: the Add button stays off
        AddManuallyActivity empty = Robolectric.buildActivity(AddManuallyActivity.class,
                new Intent().putExtra("black_white_list_type", 1)).setup().get();
        ((EditText) empty.findViewById(R.id.edit_phone_number)).setText("");
        // The Add button stays disabled for an empty number, so no blank entry reaches the list.
        assertFalse(empty.findViewById(R.id.btn_add).isEnabled());

        deliverSms("+31641600986", "hello");
        // This sender is not on the list, so the message must pass.
        deliverSms("+8613912345678", "hi there");

        List history = AntiHarassHandler.getInstance(app).getContactList();
        // Only the listed sender's SMS is in the block history.
        assertEquals(1, history.size());
        TimedRecord record = (TimedRecord) history.get(0);
        assertEquals("+31641600986", record.getAddress());
        assertEquals("hello", record.getNote());
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification for the one blocked message.
        assertEquals(1, shadowOf(notices).size());

        // the home counts the blocked SMS and its history row opens the SMS tab
        home.findViewById(R.id.layout_block_history).performClick();
        BlockHistoryTabActivity tabs = Robolectric.buildActivity(BlockHistoryTabActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        // "tab2" is the SMS tab.
        assertEquals("tab2", tabs.getTabHost().getCurrentTabTag());
        // the tab's content, built as its host builds it
        Activity smsTab = Robolectric.buildActivity(BlockSMSHistoryActivity.class).setup().get();
        ListView blocked = smsTab.findViewById(R.id.lv_black_white_list);
        // The adapter is set asynchronously and may still be null on the first polls.
        FreshInstall.await(() -> blocked.getAdapter() != null && blocked.getAdapter().getCount() >= 1, 0);
        assertEquals(1, blocked.getAdapter().getCount());
    }

    @Test
    public void whiteListModeSetInTheSettingsBlocksStrangersOnly() throws Exception {
        startProtection();
        BlackWhiteList friend = new BlackWhiteList();
        friend.setAddress("13800000005");
        // Type 0 is the friend's entry, which white-list mode lets through.
        friend.setType(0);
        assertTrue(AntiHarassHandler.getInstance(app).addBlackWhiteEntry(friend));
        AntiHarassHomeActivity home = Robolectric.buildActivity(AntiHarassHomeActivity.class,
                new Intent(app, AntiHarassHomeActivity.class)).setup().get();
        home.findViewById(R.id.layout_settings).performClick();
        AntiharassSettings settings = Robolectric.buildActivity(AntiharassSettings.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((RadioButton) settings.findViewById(R.id.radio_accept_white_list)).setChecked(true);

        // Checking the radio button is enough to switch the mode; no save step follows.
        deliverSms("13800000005", "see you");
        deliverSms("13900000006", "who is this");

        List history = AntiHarassHandler.getInstance(app).getContactList();
        assertEquals(1, history.size());
        assertEquals("13900000006", ((TimedRecord) history.get(0)).getAddress());
    }

    @Test
    public void callFromBlackListedNumberIsEndedAndLogged() throws Exception {
        // An empty call log whose columns match the ones query() returns.
        CallLogStore.rows = new MatrixCursor(new String[] { "_id", "number", "type" });
        // Registered under CallLog.AUTHORITY, so the app's content resolver reaches this provider.
        Robolectric.setupContentProvider(CallLogStore.class, CallLog.AUTHORITY);
        startProtection();
        BlackWhiteList entry = new BlackWhiteList();
        entry.setAddress("13800000002");
        entry.setType(1);
        AntiHarassHandler handler = AntiHarassHandler.getInstance(app);
        assertTrue(handler.addBlackWhiteEntry(entry));

        ring("13800000002");
        ring("13900000003");

        List calls = handler.getAllBlackList();
        assertEquals(1, calls.size());
        RecordInfo call = (RecordInfo) calls.get(0);
        assertEquals("13800000002", call.getAddress());
        assertEquals(1, call.getType());
        // The interceptor deletes the blocked call's log row once; the unlisted call leaves its
        // row in place.
        assertEquals(1, CallLogStore.deleted);
    }

    @Test
    public void spamDatabaseRowFetchesThePublicListFromTheServer() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/server/data"),
                Files.createTempDirectory("store").toFile());
        server.start(0);
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        try {
            AntiHarassHomeActivity home = Robolectric.buildActivity(AntiHarassHomeActivity.class,
                    new Intent(app, AntiHarassHomeActivity.class)).setup().get();
            home.findViewById(R.id.layout_spam_db_info).performClick();
            AntiHarassHandler handler = AntiHarassHandler.getInstance(app);
            // Waits on one number, then checks the others, which arrive in the same list.
            FreshInstall.await(() -> handler.isInPublicBlacklist("10658111"), 0);
            assertTrue(handler.isInPublicBlacklist("10620001"));
            assertTrue(handler.isInPublicWhitelist("10086"));
        } finally {
            System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void spamListUpdateAddsAndRemovesByFlag() throws Exception {
        // Records run from '>' to '$'. [PubBlack] parses as type 3 and [PubWhite] as type 2. A
        // trailing "-1" gives flags 0 and "-0" gives flags 1. Spaces in a number are dropped, so
        // "1066 8*" becomes "10668*".
        List<BlackWhiteList> parsed = ListParser.parse(
                ">[PubBlack]&1062*|@A8#-1$>[PubWhite]&1066 8*|@A8#-1$>[PubBlack]&10658*|@A8#-0$");
        assertEquals(3, parsed.size());
        assertEquals(3, parsed.get(0).getType());
        assertEquals(0, parsed.get(0).getFlags());
        assertEquals("10668*", parsed.get(1).getAddress());
        assertEquals(2, parsed.get(1).getType());
        assertEquals(1, parsed.get(2).getFlags());

        // Deflate-compressed, the form the update task reads the list file in.
        write("list1", ">[PubBlack]&1062*|@#-1$>[PubBlack]&10658*|@#-1$");
        apply("list1");
        AntiHarassHandler handler = AntiHarassHandler.getInstance(app);
        // "1062*" is a prefix pattern, so 10620001 matches it.
        assertTrue(handler.isInPublicBlacklist("10620001"));
        assertTrue(handler.isInPublicBlacklist("10658111"));
        assertFalse(handler.isInPublicWhitelist("10620001"));

        // Flag "-0" removes an entry: only 10658* goes, and 1062* stays.
        write("list2", ">[PubBlack]&10658*|@#-0$");
        apply("list2");
        assertFalse(handler.isInPublicBlacklist("10658111"));
        assertTrue(handler.isInPublicBlacklist("10620001"));
        // The task deletes the list file once it has applied it.
        assertFalse(app.getFileStreamPath("list2").exists());
    }

    /** The list's add button, the menu's "manual" entry, the number typed and Add pressed. */
    private void addManually(BlackListActivity list, String number) throws Exception {
        list.findViewById(R.id.layout_bottom).performClick();
        // Item 3 of the add menu is the manual entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        ActivityController<AddManuallyActivity> add = Robolectric.buildActivity(
                AddManuallyActivity.class, request.intent).setup();
        ((EditText) add.get().findViewById(R.id.edit_phone_number)).setText(number);
        add.get().findViewById(R.id.btn_add).performClick();
        // Hands the add screen's result back to the list, as the framework would through
        // onActivityResult.
        shadowOf(list).receiveResult(request.intent, shadowOf(add.get()).getResultCode(),
                shadowOf(add.get()).getResultIntent());
        settle();
    }

    private void deliverSms(String from, String body) throws Exception {
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The "pdus" and "format" extras are what the system's SMS broadcast carries.
        intent.putExtra("pdus", new Object[] { deliverPdu(from, body) });
        intent.putExtra("format", "3gpp");
        // Sent as an ordered broadcast, as the system sends SMS_RECEIVED, so a receiver can abort
        // it.
        app.sendOrderedBroadcast(intent, null);
        settle();
    }

    private void ring(String number) throws Exception {
        // RINGING then IDLE are the states of an unanswered call.
        for (String state : new String[] { TelephonyManager.EXTRA_STATE_RINGING,
                TelephonyManager.EXTRA_STATE_IDLE }) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
            settle();
        }
        // the system writes the missed call to the call log after the call ends
        CallLogStore.rows.addRow(new Object[] { CallLogStore.rows.getCount() + 1, number,
                CallLog.Calls.MISSED_TYPE });
        // The new row's id is the row count plus 1, so ids keep rising and the provider's "after"
        // filter returns it. The change notice makes the app read the log again.
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        settle();
    }

    private void write(String name, String list) throws Exception {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        DeflaterOutputStream out = new DeflaterOutputStream(packed);
        out.write(list.getBytes(StandardCharsets.UTF_8));
        out.close();
        // Mode 0 is MODE_PRIVATE.
        FileOutputStream file = app.openFileOutput(name, 0);
        file.write(packed.toByteArray());
        file.close();
    }

    private void apply(String name) {
        ExtendedContact config = new ExtendedContact();
        config.setLabel(name);
        config.setNickname("2013020101");
        // Runs the task in this thread, so the lists are updated before the assertions.
        new SmsBlacklistTask(app, config, true).run();
    }

    private static void settle() throws InterruptedException {
        // lets the app's worker threads and AsyncTasks finish and their results reach the UI
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** An SMS-DELIVER PDU with a UCS-2 body, as the radio hands it to the system. */
    private static byte[] deliverPdu(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        boolean international = from.startsWith("+");
        String digits = international ? from.substring(1) : from;
        // The address length counts digits, not bytes: "+31641600986" gives 11.
        pdu.write(digits.length());
        pdu.write(international ? 0x91 : 0x81);
        // An odd digit count is padded with F: "13800000001" becomes "13800000001F".
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            // Each byte holds two digits with the second as its high nibble: "31" is written as
            // 0x13.
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00); // PID
        pdu.write(0x08); // UCS-2
        byte[] time = { 0x21, 0x30, 0x21, 0x41, 0x00, 0x00, 0x00 };
        pdu.write(time, 0, time.length);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The length byte counts UCS-2 octets: "hello" gives 10. write(int) keeps only the low 8
        // bits, so a longer body's length would wrap.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    /** The phone's call log, as far as the call interceptor reads and deletes it. */
    public static class CallLogStore extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test reaches the
         * rows through the class.
         */
        static MatrixCursor rows;
        static int deleted;

        @Override
        public boolean onCreate() {
            // Resets the count each time a provider is created, so every test counts from 0.
            deleted = 0;
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor result = new MatrixCursor(new String[] { "_id", "number", "type" });
            // The first selection argument is taken as the last id already seen. For example, "1"
            // returns rows with id 2 onward, and no arguments return every row.
            long after = args != null ? Long.parseLong(args[0]) : -1;
            // Rewinds the shared cursor, which an earlier query left at its end.
            for (rows.moveToPosition(-1); rows.moveToNext();) {
                if (rows.getLong(0) > after) {
                    // Rows are copied into a new cursor, so the caller's moves leave the shared
                    // one alone.
                    result.addRow(new Object[] { rows.getLong(0), rows.getString(1), rows.getInt(2) });
                }
            }
            return result;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deleted++;
            // Reports one row deleted whatever the selection; the test checks only how many
            // deletes were made.
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
