package com.jallaren.antivirus.antilost;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.sms.SmsInterceptor;
import com.nqmobile.antivirus20.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remote commands come in by SMS through the app's SMS receiver once protection is on (MainService
 * 32): only the security number is obeyed, and the phone answers it by SMS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AntilostSmsCommandTest {
    private static final String SECURITY_NUM = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;

    /** A fresh install: the singletons keep the first test's context and filters otherwise. */
    @After
    public void resetSingletons() throws Exception {
        FreshInstall.drop(PrefsManager.class, SmsInterceptor.class);
    }

    @Before
    public void protectionOn() throws Exception {
        resetSingletons();
        // the SMS service Robolectric lacks; the shadow SmsManager records what is sent
        ShadowServiceManager.addBinderService("isms", com.android.internal.telephony.ISms.class,
                new com.android.internal.telephony.ISms.Default() {
                    @Override
                    public android.os.IBinder asBinder() {
                        return new android.os.Binder();
                    }
                });
        // no SIM card: the SIM check that protection starts stays away from the settings
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        prefs = PrefsManager.getInstance(app).antilostPrefs;
        prefs.putString(AppStatePref.securitynum, SECURITY_NUM);
        prefs.putString(AppStatePref.antilost_message_name, "Ann");
        prefs.putBoolean(AppStatePref.running, true);
        prefs.putBoolean(AppStatePref.is_locked, false);
        // Non-member by default; the tests that need membership set it themselves.
        MembershipUtil.setMember(app, false);
        // The connect test names its commands file after this user.
        MembershipUtil.setUser(app, "ann@example.test");
        // Started after the preferences are written, so protection starts with the number and
        // owner already set.
        Robolectric.buildService(MainService.class, MainService.createCommandIntent(app, 32)).create()
                .startCommand(0, 1);
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 body. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The + only picks the type byte that follows; the packed digits never hold it.
        String digits = from.replace("+", "");
        out.write(0);
        out.write(0x04);
        // A count of digits, not of bytes: "+8613900000001" gives 13 digits packed into 7 bytes.
        out.write(digits.length());
        out.write(from.startsWith("+") ? 0x91 : 0x81);
        // Digits go two to a byte, second digit in the high nibble, with F padding an odd count:
        // "13800138000" becomes "13800138000F", whose first byte is 0x31.
        String d = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < d.length(); i += 2) {
            out.write(Character.digit(d.charAt(i + 1), 16) << 4 | Character.digit(d.charAt(i), 16));
        }
        out.write(0);
        out.write(0x08);
        out.writeBytes(new byte[] { 0x52, 0x21, 0x41, 0x11, 0x11, 0x11, 0x00 });
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length is written as one byte, so the text must encode to at most 255 bytes;
        // "*alarm*" is 7 characters, 14 bytes.
        out.write(body.length);
        out.writeBytes(body);
        return out.toByteArray();
    }

    private void receiveSms(String from, String text) {
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // "pdus" and "format" are the extras Telephony.Sms.Intents.getMessagesFromIntent reads;
        // 3gpp matches the GSM PDU built above.
        intent.putExtra("pdus", new Object[] { pdu(from, text) });
        intent.putExtra("format", "3gpp");
        // The receiver is called directly, not through a broadcast.
        new SmsInterceptor().onReceive(app, intent);
    }

    private ShadowSmsManager.TextMultipartParams lastSent() {
        // Null until a reply is sent, which the SIM test's wait loop depends on.
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    @Test
    public void alarmFromTheSecurityNumberLocksAndRingsAndIsAnsweredOthersAreNot() {
        MembershipUtil.setMember(app, true);

        receiveSms("+8613900000001", "*alarm*");
        // The stranger is answered at the number it wrote from, and nothing is locked.
        assertEquals("+8613900000001", lastSent().getDestinationAddress());
        assertEquals(app.getString(R.string.text_antilost_reply_not_security_num), lastSent().getParts().get(0));
        assertFalse(prefs.getBoolean(AppStatePref.is_locked, false));

        // The command is read without regard to case.
        receiveSms("+86" + SECURITY_NUM, "*Alarm*");
        assertTrue(prefs.getBoolean(AppStatePref.is_locked, false));
        // The reply goes to the stored security number, not to the +86 form it came from.
        assertEquals(SECURITY_NUM, lastSent().getDestinationAddress());
        assertEquals(app.getString(R.string.text_antilost_reply_alarm_end), lastSent().getParts().get(0));

        // the full-width star is read as *
        receiveSms("+86" + SECURITY_NUM, "\uff0aunlock\uff0a");
        assertFalse(prefs.getBoolean(AppStatePref.is_locked, false));
        assertEquals(app.getString(R.string.text_antilost_reply_unlock) + app.getString(R.string.text_antilost_reply_done),
                lastSent().getParts().get(0));
    }

    @Test
    public void locateFromTheSecurityNumberAnswersWithThePlaceFound() {
        MembershipUtil.setMember(app, true);
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The command arrives before any fix; the answer is only sent once a location comes in.
        receiveSms("+86" + SECURITY_NUM, "*locate*");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        here.setTime(System.currentTimeMillis());
        locations.simulateLocation(here);
        ShadowLooper.idleMainLooper();
        assertEquals(SECURITY_NUM, lastSent().getDestinationAddress());
        // The place is given as latitude then longitude, 31.25 and 121.5 here.
        assertTrue(lastSent().getParts().get(0).endsWith("31.25,121.5"));
    }

    @Test
    public void lockNeedsMembershipAndNumbersMatchOnTheirLastSixDigits() {
        // No + in the sender and words around the command: it is still found and still refused to
        // a non-member.
        receiveSms(SECURITY_NUM, "please *lock* now");
        assertFalse(prefs.getBoolean(AppStatePref.is_locked, false));
        assertEquals(app.getString(R.string.text_antilost_reply_notmember), lastSent().getParts().get(0));

        AntilostManager manager = new AntilostManager(app);
        // Both end in 138000, the last six digits.
        assertTrue(manager.isSameSecurityNum("+8613800138000", "00138000"));
        // Ends in 138001 against 138000.
        assertFalse(manager.isSameSecurityNum("13800138001", SECURITY_NUM));
        assertFalse(manager.isSameSecurityNum(null, SECURITY_NUM));
        // a text with no command is left for the other filters
        assertFalse(manager.filterSender(SECURITY_NUM, "hello"));
    }

    @Test
    public void connectSmsPollsTheServerRunsTheWaitingLockAndReportsIt() throws Exception {
        File store = Files.createTempDirectory("store").toFile();
        // The server keeps waiting commands per user, here for the user set in protectionOn.
        File commands = new File(store, "antilost/ann@example.test.commands");
        commands.getParentFile().mkdirs();
        Files.writeString(commands.toPath(), "7 lock\n");
        StandInServer server = new StandInServer(new File("stubs/server/data"), store);
        server.start(0);
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        try {
            // The connect text is taken from a number other than the security number.
            receiveSms("+8613900000001", "*nq*antilost*connect*");
            // Both must hold: the server's command is used up and the lock is applied.
            FreshInstall.await(() -> {
                try {
                    return !Files.readString(commands.toPath()).contains("lock")
                            && prefs.getBoolean(AppStatePref.is_locked, false);
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }, 0);
            assertTrue(prefs.getBoolean(AppStatePref.is_locked, false));
            assertEquals("", Files.readString(commands.toPath()).trim());

            // the poll's reply set the next connection: its alarm reaches the service as command 35
            // (once the guide is done, as the timer waits for it)
            PrefsAccessor.putBoolean(app, MainPref.ShowFirstPage, false);
            // The alarm is fired by hand; nothing waits out its time.
            shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
            ShadowLooper.idleMainLooper();
            Intent started = FreshInstall.startedService(start -> start.getIntExtra("command", 0) == 35);
            assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        } finally {
            System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void aNewSimCardSendsTheAlertToTheSecurityNumber() throws Exception {
        // A stored IMSI that differs from the card's is what marks the card as new.
        prefs.putString(AppStatePref.imsi, "460001111111111");
        prefs.putBoolean(AppStatePref.changesim_sendsms, true);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460002222222222");
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        // protection resuming (service start, boot) checks the SIM; the alert waits for the network
        Robolectric.buildService(MainService.class, MainService.createCommandIntent(app, 32)).create()
                .startCommand(0, 1);
        // the check sleeps 20 s, then 70 s more before it sends: 90 s of real time, more on a loaded machine
        for (int i = 0; i < 240 && lastSent() == null; i++) {
            // At most 240 one-second waits, four minutes, ending early once a reply is sent.
            Thread.sleep(1000);
        }
        assertEquals(SECURITY_NUM, lastSent().getDestinationAddress());
        assertEquals(app.getString(R.string.antilost_sms) + " Ann" + app.getString(R.string.antilost_comma)
                + app.getString(R.string.antilost_sms_change_info) + app.getString(R.string.antilost_sms_change_info2),
                String.join("", lastSent().getParts()));
        // The new card's IMSI replaces the stored one, so the same card does not raise the alert
        // again.
        assertEquals("460002222222222", prefs.getString(AppStatePref.imsi));
    }
}
