package com.jallaren.antivirus.charge;

import android.app.Application;
import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.blocklist.PaymentConfig;
import com.jallaren.antivirus.scan.ScanEngine;
import com.jallaren.antivirus.scan.ScanEngineManager;
import com.jallaren.antivirus.scan.ScanMain;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Virus database update: the reply's LocalVirusFile (name, version) passes to the download
 * processor; once the file is down, UpdateThread hands it to VirusDbUpdater, the stand-in engine
 * merges it, and ScanMain shows the new version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VirusDbDownloadTest {

    @Test
    public void downloadedDatabaseIsMergedAndScanMainShowsItsVersion() throws Exception {
        FreshInstall.drop(ScanEngineManager.class, PrefsManager.class);
        Application app = RuntimeEnvironment.getApplication();
        // The base database knows only bad.apk, so new.apk is not detected before the update.
        write(new File(app.getFilesDir(), "virusdb/nqvirus.db"), "bad.apk|Trojan.Test.A|TestNick|Test virus\n");
        File threat = write(new File(Environment.getExternalStorageDirectory(), "download/new.apk"), "new threat");
        ScanEngine engine = new ScanEngine(app);
        assertNull(engine.scanFile(threat.getPath()));

        // What the reply's <LocalVirusFile name="avdb.txt" version="2099010101"/> leaves.
        ContentValues reply = new ContentValues();
        // The reply values and the PaymentConfig carry the same name and version. copyStateTo
        // passes both to the download processor.
        reply.put("lvfName", "avdb.txt");
        reply.put("version", "2099010101");
        PaymentConfig info = new PaymentConfig();
        info.confirm = "avdb.txt";
        info.ack = "2099010101";
        AvdbDownloadProcessor request = new AvdbDownloadProcessor(null, app, null);
        request.setTransactionInfo(info);
        request.setResponseValues(reply);
        DownloadProcessor download = new DownloadProcessor(null, app);
        request.copyStateTo(download);

        // The download has landed in the app's files under the reply's name.
        write(app.getFileStreamPath("avdb.txt"), "new.apk|Trojan.Test.B|NewNick|Newer virus\n");
        download.handleBody(new byte[0]);
        // UpdateThread stores the version asynchronously. The wait's result is ignored; the
        // assertion below reports a timeout.
        FreshInstall.await(() -> "2099010101".equals(PrefsAccessor.getStringWithDefault(app, MainPref.virusDBVer, "")), 0);
        // Runs whatever the update posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2099010101", PrefsAccessor.getStringWithDefault(app, MainPref.virusDBVer, ""));
        assertEquals("Trojan.Test.B", engine.scanFile(threat.getPath()));

        ScanMain main = Robolectric.buildActivity(ScanMain.class).setup().get();
        String shown = ((TextView) main.findViewById(R.id.database_vesion_text)).getText().toString();
        // Version 2099010101 is shown by its first eight digits as a date: 2099-01-01.
        assertTrue(shown, shown.endsWith("2099-01-01"));
    }

    /**
     * Creates missing parent directories and overwrites any existing file.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }
}
