package com.jallaren.antivirus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a crash the report screen offers to mail the report file the crash handler wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    @Test
    public void theReportIsMailedWithItsFile() throws Exception {
        File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash-1.txt");
        try (FileWriter out = new FileWriter(report)) {
            out.write("STACK_TRACE=java.lang.IllegalStateException\n");
        }
        // what CrashHandler.startErrorReportActivity sends
        Intent crash = new Intent(RuntimeEnvironment.getApplication(), ErrorReportActivity.class)
                .putExtra("file_name", report.getPath());
        ErrorReportActivity screen = Robolectric.buildActivity(ErrorReportActivity.class, crash).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Uri.fromFile(report), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(screen.isFinishing());
    }
}
