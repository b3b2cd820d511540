package com.jallaren.antivirus.softupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily software-update check asks the stand-in server (which offers version 1.1): an older
 * client stores an optional update, the current one stores none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SoftUpdateCheckTest {
    private StandInServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new StandInServer(new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        server.start(0);
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
        server.stop();
    }

    private int checkWithVersion(String versionName) throws InterruptedException {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = versionName;
        final int[] replies = new int[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                replies[0]++;
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        };
        new SoftUpdateChecker(context, handler).startRequest(2);
        for (int i = 0; i < 500 && replies[0] == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no reply in time", replies[0] > 0);
        return PrefsManager.getInstance(context).jallarenPrefs.getInt(GeneralPref.softwareupdatetype, 0);
    }

    @Test
    public void olderClientIsOfferedTheUpdateAndTheCurrentOneIsNot() throws Exception {
        assertEquals(1, checkWithVersion("1.0"));
        PrefsManager.getInstance(context).jallarenPrefs.putInt(GeneralPref.softwareupdatetype, 0);
        assertEquals(0, checkWithVersion("1.1"));
    }
}
