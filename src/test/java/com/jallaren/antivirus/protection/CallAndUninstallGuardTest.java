package com.jallaren.antivirus.protection;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.antivirus.uninstall.UninstallProtectActivity;
import com.jallaren.system.AppWatchHub;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What MainService command 1 starts: the incoming-call overlay (PhoneRegionListener, with the
 * caller's region) and the uninstall guard (UninstallProtectMonitor, which follows the system log),
 * whose screen asks for the password when the strengthened protection is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // command 1's charge check ends the app's own crash handler
public class CallAndUninstallGuardTest {
    private Application app;

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.drop(PrefsManager.class, FloatToast.class, AppWatchHub.class);
        app = RuntimeEnvironment.getApplication();
    }

    private static String deleteIntent(String pkg) {
        return "START u0 Intent { act=android.intent.action.DELETE dat=package:" + pkg
                + " cmp=com.android.packageinstaller/.UninstallerActivity } from pid 1";
    }

    private MainService startService() {
        // no app store on this device: the billing restore that command 1 starts cannot bind
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
        return Robolectric.buildService(MainService.class,
                MainService.createCommandIntent(app, 1)).create().startCommand(0, 1).get();
    }

    /** The overlay's text while a call from the number rings (null: none shown); then the call ends. */
    private String ring(String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        FloatToast toast = FloatToast.getInstance(app);
        String text = toast.showing ? ((TextView) toast.view.findViewById(R.id.user_prot_tv)).getText().toString() : null;
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(toast.showing);
        return text;
    }

    @Test
    @Config(qualifiers = "zh-rCN") // the basic (mainland) edition shows regions
    public void incomingCallsShowTheirRegionFromTheRegionDataAndUnknownNumbersNone() throws Exception {
        MainService service = startService();
        try {
            assertEquals("北京 中国移动", ring("13901011234"));
            assertEquals("吉林 长春 中国联通", ring("18604311234"));
            assertNull(ring("5550100"));
        } finally {
            service.onDestroy();
        }
    }

    @Test
    public void protectionsStartedByTheServiceWatchCallsAndTheAppsOwnUninstall() throws Exception {
        FlagSettings.setFlag(app, ProtectionPref.prevent_eavesdropping_protection, true);
        File log = new File(System.getenv("JALLAREN_LOGCAT")); // what the logcat stand-in prints
        Files.write(log.toPath(), (deleteIntent(app.getPackageName()) + "\n").getBytes());
        MainService service = startService();
        try {
            assertEquals(app.getString(R.string.text_intercept_protection), ring("5550100"));
            assertNotNull(FreshInstall.startedService(started -> started.getIntExtra("command", 0) == 34));

            // the app's own uninstall, seen by the watcher in the system log, opens the guard
            assertTrue(FreshInstall.await(() -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && next.getComponent() != null
                        && next.getComponent().getClassName().equals(UninstallProtectActivity.class.getName());
            }, 0));
            shadowOf(app).clearNextStartedActivities();
            assertFalse(AppWatchHub.getInstance(app).dispatch(deleteIntent("com.example.other")));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            service.onDestroy();
            log.delete();
        }
    }

    @Test
    public void settingsReopenedFromRecentsWithNoTaskListedIsLetThrough() throws Exception {
        // the uninstall guard failed on Settings coming back from recents when the system lists
        // no running task to this app
        MainService service = startService();
        try {
            assertFalse(AppWatchHub.getInstance(app).dispatch("START u0 Intent { act=android.intent.action.MAIN"
                    + " cat=[android.intent.category.LAUNCHER] flg=0x10100000 cmp=com.android.settings/.Settings }"
                    + " from pid 1"));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            service.onDestroy();
        }
    }

    @Test
    public void strengthenedGuardKeepsUninstallUntilThePasswordMatches() {
        PrefsManager prefs = PrefsManager.getInstance(app);
        prefs.settingPrefs.putBoolean(ProtectionPref.isuninstallprotectstrengthenon, true);
        prefs.contactPrefs.putString(BackupPref.password, "secret12");
        UninstallProtectActivity guard = Robolectric.buildActivity(UninstallProtectActivity.class,
                UninstallProtectActivity.createIntent(app)).setup().get();
        View uninstall = guard.findViewById(R.id.button_uninstall);
        TextView password = guard.findViewById(R.id.passwordtextView);
        assertFalse(uninstall.isEnabled());

        password.setText("wrong123");
        assertTrue(uninstall.isEnabled());
        uninstall.performClick();
        assertEquals(View.VISIBLE, guard.findViewById(R.id.password_error).getVisibility());
        assertEquals("", password.getText().toString());
        assertFalse(UninstallProtectActivity.uninstalling);
    }
}
