package com.jallaren.antivirus.trafficmonitor;

import android.app.Application;
import android.widget.TextView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.packagemanager.SoftwareManagerTest;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        // Clears the cached PrefsManager so its first caller in this test supplies the context.
        FreshInstall.drop(PrefsManager.class);
    }
    /**
     * The counters file that the monitor reads through the jallaren.netdev system property.
     */
    private File counters;

    /** Replaces the counters file in one step, so that the monitor never reads it half written. */
    private void counters(long mobileRx, long mobileTx) throws Exception {
        // The temp file sits in the same directory as the target, so the move can be atomic.
        File next = new File(counters.getPath() + ".next");
        // Two header lines, then one line per interface: received bytes first, sent bytes as the
        // ninth number. Only rmnet0 changes, and wlan0 stays fixed.
        Files.writeString(next.toPath(), "Inter-|   Receive |  Transmit\n"
                + " face |bytes packets errs drop fifo frame compressed multicast|bytes ...\n"
                + "rmnet0: " + mobileRx + " 1 0 0 0 0 0 0 " + mobileTx + " 1 0 0 0 0 0 0\n"
                + " wlan0: 900000 1 0 0 0 0 0 0 800000 1 0 0 0 0 0 0\n");
        Files.move(next.toPath(), counters.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                java.nio.file.StandardCopyOption.ATOMIC_MOVE);
    }

    /**
     * Clears the property so that later tests do not read this temp file.
     */
    @After
    public void counterFileOff() {
        System.clearProperty("jallaren.netdev");
    }

    @Test
    public void screenShowsTheMobileBytesTheMonitorRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        counters = File.createTempFile("netdev", null);
        // The starting counters are written before the property is set and before the service
        // starts.
        counters(10000, 2000);
        System.setProperty("jallaren.netdev", counters.getPath());

        ServiceController<MainService> service = Robolectric.buildService(MainService.class,
                MainService.createCommandIntent(app, 10)).create().startCommand(0, 1);
        // Waits until the monitor thread has set its loopHandler, not just until the thread
        // exists.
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
        // The same command 10, with the switch now off, is what ends the monitor.
        service.withIntent(MainService.createCommandIntent(app, 10)).startCommand(0, 2);
        // Its polls come every three seconds of the clock the test runs; a slow poll may set its
        // next one after the clock moved, so the clock moves until the monitor has ended.
        FreshInstall.await(() -> !monitor.isAlive(), 3000);
        assertFalse(monitor.isAlive());

        NetTrafficActivity screen = Robolectric.buildActivity(NetTrafficActivity.class,
                SoftwareManagerTest.openTile(R.string.home_trafic_monitor)).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.meter_gprs_remain)).getText().toString();
        // Only the growth after the first read is expected: 4096 received plus 1024 sent is 5120
        // bytes, not the starting 12000.
        assertTrue(shown, shown.contains(FileSizeFormatter.formatSize(4096 + 1024)));
    }
}
