package com.jallaren.antivirus.scan;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import com.jallaren.antivirus.FreshInstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The scan engine (the native stand-in behind ScanFunc) loads the database the app ships in
 * res/raw, matches files by content, and merges a database update into what it has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeScanEngineTest {
    /**
     * The standard anti-virus test string; the database names it EICAR-Test-File.
     */
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final Context context = RuntimeEnvironment.getApplication();

    private File write(String name, String text) throws IOException {
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // US-ASCII keeps the bytes exactly as written, because matching is by content.
        out.write(text.getBytes("US-ASCII"));
        out.close();
        return file;
    }

    @Test
    public void listedFilesMatchOthersAreCleanAndUpdatesMerge() throws Exception {
        // The engine manager and the preferences are process-wide singletons: start afresh.
        FreshInstall.drop(ScanEngineManager.class, com.jallaren.antivirus.settings.PrefsManager.class);
        ScanEngineManager engine = ScanEngineManager.getInstance(context);
        // Loads the database shipped in res/raw and must report success.
        assertTrue(engine.refreshEngine());
        File eicar = write("eicar.com", EICAR);
        File sample = write("sample.bin", "another sample");

        // checkFile gives the virus name, or null when the file is clean. The nickname and
        // description come from the last match.
        assertEquals("EICAR-Test-File", engine.checkFile(eicar.getPath(), eicar.getPath(), "eicar.com", false, false));
        assertEquals("EICAR", engine.getVirusNickName());
        assertEquals("The anti-virus test file; harmless", engine.getVirusDescription());
        assertNull(engine.checkFile(sample.getPath(), sample.getPath(), "sample.bin", false, false));

        // The sample's MD5 as 32 hex digits. %032x restores the leading zeros BigInteger drops.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(Files.readAllBytes(sample.toPath()))));
        // Update lines are md5|virus|nickname|description.
        File update = write("update.dat", md5 + "|Trojan.Sample|Sample|Sends messages\n");
        // 0 means the update merged. The update file is expected to be removed after it is
        // applied.
        assertEquals(0, engine.updateVirusDbWithListener(null, update.getPath(), "2014050101"));

        assertFalse(update.exists());
        // Without a name or path hint, the sample still matches by content. EICAR still matching
        // shows the update was added to the shipped entries rather than replacing them.
        assertEquals("Trojan.Sample", engine.checkFile(sample.getPath(), null, null, false, false));
        assertEquals("EICAR-Test-File", engine.checkFile(eicar.getPath(), null, null, false, false));
    }
}
