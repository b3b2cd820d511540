package com.jallaren.antivirus;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.services.PeriodConnectService;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Without membership the boot starts only the daily status check, whose alarm asks the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodConnectTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Drops the cached preferences from earlier tests in this process.
        FreshInstall.drop(PrefsManager.class);
        // This static flag survives between tests. Left true, it would stop the boot broadcast
        // from starting the service again.
        java.lang.reflect.Field started = NetStateReceiver.class.getDeclaredField("serviceStarted");
        started.setAccessible(true);
        started.set(null, false);
        server = new StandInServer(new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        server.start(0);
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void bootOfANonMemberArmsTheStatusCheckAndItsAlarmAsksTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Marks the guide as done, the state a booted phone would be in.
        PrefsAccessor.putBoolean(context, MainPref.ShowFirstPage, false);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receivers run on the main looper; idling it lets them start the service.
        ShadowLooper.idleMainLooper();
        // Picks the start of PeriodConnectService out of everything the boot started.
        Intent start = FreshInstall.startedService(
                started -> PeriodConnectService.class.getName().equals(started.getComponent().getClassName()));

        // Robolectric does not run a started service by itself, so it is built here from the
        // boot's own intent.
        PeriodConnectService service = Robolectric.buildService(PeriodConnectService.class, start).create().get();
        // The alarm's PendingIntent holds the intent it would deliver. Replaying it into
        // onStartCommand stands for the alarm firing.
        Intent alarm = shadowOf(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();
        service.onStartCommand(alarm, 0, 1);
        PreferenceStore settings = PrefsManager.getInstance(context).jallarenPrefs;
        // The empty default makes the wait end only once the reply has stored a version.
        FreshInstall.await(() -> !settings.getString(GeneralPref.latestvirusversion, "").isEmpty(), 0);
        // the server's reply is stored: the latest database version, and still no member
        assertEquals("2014061501", settings.getString(GeneralPref.latestvirusversion, ""));
        assertFalse(MembershipUtil.isMember(context));
    }
}
