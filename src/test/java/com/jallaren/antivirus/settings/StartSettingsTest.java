package com.jallaren.antivirus.settings;

import android.app.Application;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.datetime.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The preference rules the start path (AntiVirusSplash, AppInitThread, SplashHandler, Guide) rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartSettingsTest {
    private Application app;

    @Before
    public void freshInstall() throws Exception {
        // PrefsManager keeps the context of its first caller; each test has its own application.
        FreshInstall.drop(PrefsManager.class);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void guideShowsOnFirstRunUntilFinishedAndAgainAfterUpgrade() {
        // fresh install: SplashHandler opens the Guide, AppInitThread seeds the defaults
        assertTrue(PrefsAccessor.getBoolean(app, MainPref.ShowFirstPage));
        // Guide.finishGuide
        PrefsAccessor.putBoolean(app, MainPref.ShowFirstPage, false);
        assertFalse(PrefsAccessor.getBoolean(app, MainPref.ShowFirstPage));
        // SlidePanel and LanguageReceiver read the same flag
        assertFalse(PrefsAccessor.getBooleanWithDefault(app, MainPref.ShowFirstPage, true));
        // an upgrade (AntiVirusSplash.doUpgradeWork2) shows the guide again
        PrefsAccessor.putBoolean(app, MainPref.ShowFirstPage, true);
        assertTrue(PrefsAccessor.getBoolean(app, MainPref.ShowFirstPage));
        // the switches read through getBoolean start on, the remind flag read with a default does not
        assertTrue(PrefsAccessor.getBoolean(app, MainPref.IsRunMonitor));
        assertFalse(PrefsAccessor.getBooleanWithDefault(app, MainPref.notRemind, false));
    }

    @Test
    public void versionCodesTellFreshInstallFromUpgrade() {
        // both 0: AntiVirusSplash skips the migration and records no cover install
        assertEquals(0, AppSettings.getOldVersionCode(app));
        assertEquals(0, AppSettings.getCurrentVersionCode(app));
        AppSettings.setCurrentVersionCode(app, 150);
        // the next, newer build saves the previous code as the old one, as doUpgradeWork2 does
        AppSettings.setIntSetting(app, GeneralPref.oldversionCode, AppSettings.getCurrentVersionCode(app));
        AppSettings.setCurrentVersionCode(app, 203);
        assertEquals(150, AppSettings.getOldVersionCode(app));
        assertEquals(203, AppSettings.getCurrentVersionCode(app));
    }

    @Test
    public void unsetValuesReadAsTheCallersExpect() {
        assertEquals("", PrefsAccessor.getString(app, MainPref.chanelid));
        assertEquals("2014042401", PrefsAccessor.getStringWithDefault(app, MainPref.virusDBVer, "2014042401"));
        assertEquals("", AppSettings.getLastPeriodScanTime(app));
        assertNull(AppSettings.getEditionId(app));
        assertNull(AppSettings.getNotificationTitle(app));
        assertTrue(AppSettings.isFirstRun(app));
        assertTrue(FlagSettings.getFlag(app, ProtectionPref.account_protection));
        assertEquals(0, AppSettings.getSoftwareUpdateType(app, 0));

        // times are stored in the form DateUtil.parseTime reads back (to the minute)
        Calendar next = Calendar.getInstance();
        next.set(2030, Calendar.MARCH, 5, 14, 30, 0);
        next.set(Calendar.MILLISECOND, 0);
        AppSettings.setNextPeriodScanTime(app, next);
        assertEquals(next.getTimeInMillis() / 60000, DateUtil.parseTime(AppSettings.getNextPeriodScanTime(app)) / 60000);
        AppSettings.clearNextPeriodScanTime(app);
        assertEquals("", AppSettings.getNextPeriodScanTime(app));
    }
}
