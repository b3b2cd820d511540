package com.jallaren.antivirus;

import android.content.Intent;

import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.SecurityReportPref;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.ui.slidepanel.SlidePanelScrollbar;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The security report panel scores the phone and refreshes when the app broadcasts a change.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityReportTest {

    @Before
    public void freshInstall() throws Exception {
        new HomeTest().freshInstall();
    }

    @Test
    public void turningRealTimeProtectionOffCostsEightPointsOnTheNextUpdate() throws Exception {
        SlidePanel home = HomeTest.home();
        home.findViewById(R.id.quick_scan).performClick();
        // the panel changes when the scroll ends, on a later frame
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SlidePanelScrollbar panels = home.findViewById(R.id.slidepanelscroolbar);
        panels.computeScroll();
        panels.computeScroll();
        // the report's sections come in one by one; the score is stored when the last has come
        PreferenceStore report = PrefsManager.getInstance(home).securityReportPrefs;
        FreshInstall.await(() -> report.getInt(SecurityReportPref.security_report_last_score, -1) >= 0, 0);
        int before = report.getInt(SecurityReportPref.security_report_last_score, -1);
        assertTrue(before > 0 && before <= 100);

        PrefsManager.getInstance(home).defaultPrefs.putBoolean(MeterPref.real_time_protection, false);
        home.sendBroadcast(new Intent("com.jallaren.antivirus.securityreport_update"));
        ShadowLooper.idleMainLooper();
        assertEquals(before - 8, report.getInt(SecurityReportPref.security_report_last_score, -1));
    }
}
