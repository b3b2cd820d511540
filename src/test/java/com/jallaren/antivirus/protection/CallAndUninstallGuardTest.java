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


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What MainService command 1 starts: the incoming-call overlay (PhoneRegionListener) and the
 * uninstall guard (UninstallProtectMonitor), whose screen asks for the password when the
 * strengthened protection is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // command 1's charge check ends the app's own crash handler
public class CallAndUninstallGuardTest {
    private Application app;

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.drop(PrefsManager.class);
        app = RuntimeEnvironment.getApplication();
    }

    private static String deleteIntent(String pkg) {
        return "START u0 Intent { act=android.intent.action.DELETE dat=package:" + pkg
                + " cmp=com.android.packageinstaller/.UninstallerActivity } from pid 1";
    }

    @Test
    public void protectionsStartedByTheServiceWatchCallsAndTheAppsOwnUninstall() {
        FlagSettings.setFlag(app, ProtectionPref.prevent_eavesdropping_protection, true);
        // no app store on this device: the billing restore that command 1 starts cannot bind
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
        MainService service = Robolectric.buildService(MainService.class,
                MainService.createCommandIntent(app, 1)).create().startCommand(0, 1).get();
        try {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
            shadowOf(Looper.getMainLooper()).idle();
            FloatToast toast = FloatToast.getInstance(app);
            assertTrue(toast.showing);
            assertEquals(app.getString(R.string.text_intercept_protection),
                    ((TextView) toast.view.findViewById(R.id.user_prot_tv)).getText().toString());
            Intent command;
            do {
                command = shadowOf(app).getNextStartedService();
            } while (command.getIntExtra("command", 0) != 34);

            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(toast.showing);

            shadowOf(app).clearNextStartedActivities();
            AppWatchHub hub = AppWatchHub.getInstance(app);
            assertFalse(hub.dispatch(deleteIntent("com.example.other")));
            assertNull(shadowOf(app).getNextStartedActivity());
            assertTrue(hub.dispatch(deleteIntent(app.getPackageName())));
            assertEquals(UninstallProtectActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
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
