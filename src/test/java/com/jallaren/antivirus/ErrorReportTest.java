package com.jallaren.antivirus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a crash the report screen offers to mail the report file the crash handler wrote; feedback
 * sent from the home menu reaches the stand-in server, which keeps each message.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    @Test
    public void theReportIsMailedWithItsFile() throws Exception {
        // Any file will do. The screen only passes its path on.
        File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash-1.txt");
        try (FileWriter out = new FileWriter(report)) {
            out.write("STACK_TRACE=java.lang.IllegalStateException\n");
        }
        // what CrashHandler.startErrorReportActivity sends
        Intent crash = new Intent(RuntimeEnvironment.getApplication(), ErrorReportActivity.class)
                .putExtra("file_name", report.getPath());
        ErrorReportActivity screen = Robolectric.buildActivity(ErrorReportActivity.class, crash).setup().get();
        // The report screen shows its dialog as it is set up.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The report goes as the mail's attachment stream.
        assertEquals(Uri.fromFile(report), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // The screen closes once the mail is handed off.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackFromTheHomeMenuIsKeptByTheServer() throws Exception {
        // PrefsManager must take this test's application.
        FreshInstall.drop(PrefsManager.class);
        // An empty store, so the two messages are numbered 1 and 2.
        File store = Files.createTempDirectory("store").toFile();
        StandInServer server = new StandInServer(new File("stubs/server/data"), store);
        // Port 0: the server picks a free port.
        server.start(0);
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        // The property and server are released even when an assertion fails.
        try {
            SlidePanel home = HomeTest.home();
            for (String text : new String[] { "The scan is slow.", "Please add a dark theme." }) {
                // the menu's ninth row
                home.findViewById(R.id.customsettings).performClick();
                ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                        .getContentView().findViewById(R.id.listView);
                // Position 8 counts from zero.
                menu.performItemClick(null, 8, 8);
                FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                        shadowOf(home).getNextStartedActivity()).setup().get();
                ((EditText) feedback.findViewById(R.id.feedback_content)).setText(text);
                feedback.findViewById(R.id.feedback_submit).performClick();
                // sent, the screen thanks and closes
                assertTrue(FreshInstall.await(feedback::isFinishing, 0));
            }
            // The server numbers messages by arrival. Each file ends with its FBContent line.
            assertTrue(new String(Files.readAllBytes(new File(store, "feedback/1.txt").toPath()))
                    .endsWith("FBContent: The scan is slow.\n"));
            assertTrue(new String(Files.readAllBytes(new File(store, "feedback/2.txt").toPath()))
                    .endsWith("FBContent: Please add a dark theme.\n"));
        } finally {
            System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
            server.stop();
        }
    }
}
