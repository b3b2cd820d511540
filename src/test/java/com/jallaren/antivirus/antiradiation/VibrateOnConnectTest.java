package com.jallaren.antivirus.antiradiation;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call states the radio log gives RadiationPhoneStateListener: an answered call vibrates (also
 * when MainService's watcher reads it from the logcat stand-in), and the first answered outgoing
 * call brings the one-time reminder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VibrateOnConnectTest {

    @Test
    public void anAnsweredCallInTheRadioLogVibratesFromTheServicesWatcher() throws Exception {
        FreshInstall.drop(PrefsManager.class);
        Application app = RuntimeEnvironment.getApplication();
        File log = new File(System.getenv("JALLAREN_LOGCAT")); // what the logcat stand-in prints
        Files.write(log.toPath(), "D/GSM ( 512): [GSMConn] update: parent=ACTIVE, hasNewParent=false\n".getBytes());
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
        MainService service = Robolectric.buildService(MainService.class,
                MainService.createCommandIntent(app, 1)).create().startCommand(0, 1).get();
        try {
            ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
            assertTrue(FreshInstall.await(() -> vibrator.getMilliseconds() == 300, 0));
        } finally {
            service.onDestroy();
            log.delete();
        }
    }

    @Test
    public void theServicesWatcherEndsWithTheService() throws Exception {
        FreshInstall.drop(PrefsManager.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
        Set<Thread> before = watchers();
        MainService service = Robolectric.buildService(MainService.class,
                MainService.createCommandIntent(app, 1)).create().startCommand(0, 1).get();
        Set<Thread> started = watchers();
        started.removeAll(before);
        assertEquals(1, started.size());
        // e.g. membership ended (command 41): the service stops, and its log watch with it
        service.onDestroy();
        assertTrue(FreshInstall.await(() -> started.stream().noneMatch(Thread::isAlive), 0));
    }

    private static Set<Thread> watchers() {
        Set<Thread> watchers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof LogcatMonitorThread && thread.isAlive()) {
                watchers.add(thread);
            }
        }
        return watchers;
    }

    @Test
    public void answeredCallVibratesAndOnlyTheFirstOutgoingOneReminds() throws Exception {
        FreshInstall.drop(PrefsManager.class);
        Application app = RuntimeEnvironment.getApplication();
        RadiationPhoneStateListener listener = new RadiationPhoneStateListener(app);
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

        listener.onIncoming();
        listener.onAnswered();
        assertEquals(300, vibrator.getMilliseconds());
        listener.onEnded();
        assertNull(shadowOf(app).getNextStartedActivity());

        listener.onDialing();
        listener.onAnswered();
        listener.onEnded();
        Intent note = shadowOf(app).getNextStartedActivity();
        assertEquals(AntiRadiationNoteDialog.class.getName(), note.getComponent().getClassName());
        Robolectric.buildActivity(AntiRadiationNoteDialog.class, note).setup();

        listener.onDialing();
        listener.onAnswered();
        listener.onEnded();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
