package com.jallaren.antivirus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.SecurityReportPref;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.ui.slidepanel.SlidePanelScrollbar;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The security report panel scores the phone and refreshes when the app broadcasts a change; it
 * asks to clean memory as the home dashboard does, when 80% or more is used.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityReportTest {

    @Before
    public void freshInstall() throws Exception {
        // Uses the home screen tests' reset, so both suites start from the same install.
        new HomeTest().freshInstall();
    }

    /** Opens the report from the home screen and waits until all its sections have come in. */
    private static PreferenceStore openReport(SlidePanel home) throws Exception {
        PreferenceStore report = PrefsManager.getInstance(home).securityReportPrefs;
        // -1 marks "no score yet". The wait in this method then ends only on a score this opening
        // stores, not one left by an earlier opening.
        report.putInt(SecurityReportPref.security_report_last_score, -1);
        home.findViewById(R.id.quick_scan).performClick();
        // the panel changes when the scroll ends, on a later frame
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SlidePanelScrollbar panels = home.findViewById(R.id.slidepanelscroolbar);
        // Called twice, so the scroll the click started reaches its end and the panel change is
        // reported.
        panels.computeScroll();
        panels.computeScroll();
        // the report's sections come in one by one; the score is stored when the last has come
        FreshInstall.await(() -> report.getInt(SecurityReportPref.security_report_last_score, -1) >= 0, 0);
        return report;
    }

    @Test
    public void turningRealTimeProtectionOffCostsEightPointsOnTheNextUpdate() throws Exception {
        SlidePanel home = HomeTest.home();
        PreferenceStore report = openReport(home);
        int before = report.getInt(SecurityReportPref.security_report_last_score, -1);
        // Checks the range first, so the drop below is measured from a real score.
        assertTrue(before > 0 && before <= 100);

        // Written to defaultPrefs, the store this test expects the report to read protection state
        // from.
        PrefsManager.getInstance(home).defaultPrefs.putBoolean(MeterPref.real_time_protection, false);
        // The action the panel listens for; the score is recomputed only when it arrives.
        home.sendBroadcast(new Intent("com.jallaren.antivirus.securityreport_update"));
        ShadowLooper.idleMainLooper();
        assertEquals(before - 8, report.getInt(SecurityReportPref.security_report_last_score, -1));
    }

    /** The report's memory verdict with the given share of memory free. */
    private static String memoryCondition(SlidePanel home, int percentFree) throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Dividing first keeps the arithmetic in whole units. For example, a total of
        // 2,000,000,000 with 10% free gives 200,000,000, which is 90% used.
        memory.availMem = FileSizeFormatter.getTotalMemory() / 100 * percentFree;
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Opening the report again makes it read the MemoryInfo just set.
        openReport(home);
        return ((TextView) home.findViewById(R.id.system_performance_conditon)).getText().toString();
    }

    @Test
    public void theReportAsksToCleanWithLittleFreeMemoryOnly() throws Exception {
        SlidePanel home = HomeTest.home();
        // 90% used, which the home dashboard also marks as short
        assertEquals(home.getString(R.string.security_report_insufficient_memory), memoryCondition(home, 10));
        // the home opened again
        SlidePanel again = Robolectric.buildActivity(SlidePanel.class).setup().get();
        // A new home screen, so the first verdict is not reused. 85% free is 15% used, well under
        // the 80% line.
        assertEquals(home.getString(R.string.security_report_Memory_enough), memoryCondition(again, 85));
    }
}
