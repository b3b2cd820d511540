package com.jallaren.antivirus;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;

import android.app.AlarmManager;
import android.net.ConnectivityManager;

import com.jallaren.antivirus.settings.AlarmScheduler;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PreferenceStore;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * After boot the protection service starts again, but only once the first-run guide is done.
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Before
    public void freshInstall() throws Exception {
        // The guide flag, singletons and service-start flag must not carry over from an earlier
        // test.
        FreshInstall.reset();
    }

    private static Intent boot() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs what the boot receiver posted.
        ShadowLooper.idleMainLooper();
        // Other services may start first; only a MainService start counts.
        return FreshInstall.startedService(
                started -> MainService.class.getName().equals(started.getComponent().getClassName()));
    }

    @Test
    public void nothingStartsBeforeTheGuideIsDone() {
        // On a fresh install the guide is not done, so no MainService start.
        assertNull(boot());
    }

    private static Intent bootAsMember() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(context, values);
        MembershipUtil.setMember(context, true);
        // False marks the first-run guide as done.
        PrefsAccessor.putBoolean(context, MainPref.ShowFirstPage, false);
        return boot();
    }

    @Test
    public void bootStartsMainServiceForAnActivatedMember() {
        assertEquals(MainService.class.getName(), bootAsMember().getComponent().getClassName());
    }

    @Test
    public void theServiceArmsTheDailyCheckAndItsAlarmRunsIt() {
        Context context = RuntimeEnvironment.getApplication();
        // offline, so the daily check's server commands end at once
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Creating the service arms its alarms.
        MainService service = Robolectric.buildService(MainService.class).create().get();
        PreferenceStore settings = PrefsManager.getInstance(context).jallarenPrefs;
        // Set so the test can see the daily check clear it.
        settings.putBoolean(GeneralPref.cloud_report_apk_need_retry, true);

        Intent daily = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            // The alarm whose task extra is 1. If several match the last wins; if none does, daily
            // stays null.
            if (fired.getIntExtra(AlarmScheduler.EXTRA_TASK, 0) == 1) {
                daily = fired;
            }
        }
        // Flags 0, start id 1.
        service.onStartCommand(daily, 0, 1);
        ShadowLooper.idleMainLooper();
        // Default true, so a missing value fails as well.
        assertFalse(settings.getBoolean(GeneralPref.cloud_report_apk_need_retry, true));
    }
}
