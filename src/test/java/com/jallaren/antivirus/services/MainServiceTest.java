package com.jallaren.antivirus.services;

import android.app.Application;
import android.content.Intent;

import com.jallaren.antivirus.scan.RealTimeProtectActivity;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Commands sent with MainService.createCommandIntent reach their handlers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainService start(int command) {
        ServiceController<MainService> controller =
                Robolectric.buildService(MainService.class, MainService.createCommandIntent(app, command));
        // Flags 0 and start id 1; get returns the service so its fields can be checked.
        return controller.create().startCommand(0, 1).get();
    }

    @Test
    public void tapOnTheFirstInstallNoticeOpensRealTimeProtectionOnce() {
        PreferenceStore prefs = PrefsManager.getInstance(app).jallarenPrefs;
        // Set first so the test can see the command clear it.
        prefs.putBoolean(GeneralPref.isFirstNotificationforInstall, true);

        start(14);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RealTimeProtectActivity.class.getName(), opened.getComponent().getClassName());
        // Read with a default of true, so only an explicit false passes.
        assertFalse(prefs.getBoolean(GeneralPref.isFirstNotificationforInstall, true));
    }

    @Test
    public void screenOffSchedulesBackgroundScansAndAnIntentWithoutCommandDoesNothing() {
        MainService service = start(23);
        assertFalse(service.screenOn);
        assertNotNull(service.timer);

        // An intent without a command leaves screenOn as command 23 set it.
        service.onStartCommand(new Intent(app, MainService.class), 0, 2);
        assertFalse(service.screenOn);
        // A null intent, as on a sticky restart, still returns START_STICKY.
        assertTrue(service.onStartCommand(null, 0, 3) == android.app.Service.START_STICKY);
        service.onDestroy();
        // onDestroy drops the timer that the screen-off command created.
        assertNull(service.timer);
    }
}
