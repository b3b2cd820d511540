package com.jallaren.antivirus.cloud.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.jallaren.antivirus.FirstCloudScanTask;
import com.jallaren.antivirus.cloud.db.CloudApiInfoDb;
import com.jallaren.antivirus.common.AntivirusHelper;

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
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first cloud scan uploads the list of installed apps to the stand-in server; its verdict for
 * each app is stored in the cloud database that the scan and privacy screens read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudUploadTest {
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

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private AppScanResult verdict(String pkg) throws InterruptedException {
        AppScanResult result = null;
        for (int i = 0; i < 500 && result == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            CloudApiInfoDb db = new CloudApiInfoDb(context);
            result = db.findApkInfo(pkg, null);
            db.close();
        }
        return result;
    }

    @Test
    public void appListUploadStoresTheServersVerdicts() throws Exception {
        install("com.example.fakebank");
        install("com.example.notes");

        new FirstCloudScanTask(null, context).onTime();

        AppScanResult bad = verdict("com.example.fakebank");
        assertNotNull("no verdict stored", bad);
        assertEquals("10", bad.getRiskLevel());
        AppScanResult clean = verdict("com.example.notes");
        assertNotNull(clean);
        assertEquals("0", clean.getRiskLevel());
    }
}
