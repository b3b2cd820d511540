package com.jallaren.antivirus.trafficmonitor;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.packagemanager.SoftwareManagerTest;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.softsetting.TrafficSetting;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import com.jallaren.antivirus.ui.TrafficAdjustResultActivity;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The traffic monitor that MainService runs (command 10) records the mobile bytes the interface
 * counters grew by; the traffic screen opened from its home tile shows them as used.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorTest {

    /** PrefsManager keeps the context of its first caller: each test starts and leaves a fresh install. */
    @Before
    @After
    public void freshInstall() throws Exception {
        FreshInstall.drop(PrefsManager.class);
    }
    private File counters;

    /** Replaces the counters file in one step, so that the monitor never reads it half written. */
    private void counters(long mobileRx, long mobileTx) throws Exception {
        File next = new File(counters.getPath() + ".next");
        Files.writeString(next.toPath(), "Inter-|   Receive |  Transmit\n"
                + " face |bytes packets errs drop fifo frame compressed multicast|bytes ...\n"
                + "rmnet0: " + mobileRx + " 1 0 0 0 0 0 0 " + mobileTx + " 1 0 0 0 0 0 0\n"
                + " wlan0: 900000 1 0 0 0 0 0 0 800000 1 0 0 0 0 0 0\n");
        Files.move(next.toPath(), counters.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                java.nio.file.StandardCopyOption.ATOMIC_MOVE);
    }

    @After
    public void counterFileOff() {
        System.clearProperty("jallaren.netdev");
    }

    @Test
    public void screenShowsTheMobileBytesTheMonitorRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        counters = File.createTempFile("netdev", null);
        counters(10000, 2000);
        System.setProperty("jallaren.netdev", counters.getPath());

        ServiceController<MainService> service = Robolectric.buildService(MainService.class,
                MainService.createCommandIntent(app, 10)).create().startCommand(0, 1);
        TrafficMonitorThread monitor = FreshInstall.awaitValue(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof TrafficMonitorThread && ((TrafficMonitorThread) t).loopHandler != null) {
                    return (TrafficMonitorThread) t;
                }
            }
            return null;
        }, 0);
        // The monitor has read its starting counters; the phone now sends and receives.
        counters(10000 + 4096, 2000 + 1024);
        // Switching the monitor off (command 10 again) makes its next poll save what it counted.
        PrefsManager.getInstance(app).trafficPrefs.putBoolean(TrafficAdjustPref.switch_on, false);
        service.withIntent(MainService.createCommandIntent(app, 10)).startCommand(0, 2);
        // Its polls come every three seconds of the clock the test runs; a slow poll may set its
        // next one after the clock moved, so the clock moves until the monitor has ended.
        FreshInstall.await(() -> !monitor.isAlive(), 3000);
        assertFalse(monitor.isAlive());

        NetTrafficActivity screen = Robolectric.buildActivity(NetTrafficActivity.class,
                SoftwareManagerTest.openTile(R.string.home_trafic_monitor)).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.meter_gprs_remain)).getText().toString();
        assertTrue(shown, shown.contains(FileSizeFormatter.formatSize(4096 + 1024)));
    }

    @Test
    public void usedTrafficKeepsItsValueWhenConfirmedInAGermanLocale() throws Exception {
        // Confirming the prefilled used amount ("3,00" under a comma decimal) must not save zero.
        Application app = RuntimeEnvironment.getApplication();
        TrafficStatsDb db = new TrafficStatsDb(app, true);
        MonthTotalStats month = new MonthTotalStats();
        month.uplinkMobileSize = 1024 * 1024;
        month.downlinkMobileSize = 2 * 1024 * 1024;
        db.saveMonthTotalStatsByBillingDay(month, true, 1);
        db.close();
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            TrafficSetting setting = Robolectric.buildActivity(TrafficSetting.class,
                    new Intent(app, TrafficSetting.class)).setup().get();
            ListView list = setting.getListView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) == setting.findPreference("meter_traffic_used_flow")) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                }
            }
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Locale.setDefault(before);
        }
        MonthTotalStats saved = AntivirusHelper.getTrafficUsage(app);
        assertEquals(3 * 1024 * 1024, saved.uplinkMobileSize + saved.downlinkMobileSize);
    }

    @Test
    public void adjustResultScreenOpensOnceNotOnEveryResume() {
        // Coming back to the traffic screen must not show the same adjust result again.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(app, NetTrafficActivity.class).putExtra("trafficAdjustResult", 2);
        ActivityController<NetTrafficActivity> screen = Robolectric.buildActivity(NetTrafficActivity.class, launch).setup();
        screen.pause().resume().pause().resume();
        int shown = 0;
        for (Intent started; (started = shadowOf(screen.get()).getNextStartedActivity()) != null; ) {
            if (TrafficAdjustResultActivity.class.getName().equals(started.getComponent().getClassName())) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }
}
