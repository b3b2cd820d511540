package com.jallaren.antivirus.log;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nqmobile.antivirus20.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The log manager lists what LogWriter recorded: operations in one tab, threats in the other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogManagerTest {

    /**
     * LogWriter and the log screens share this directory.
     */
    private static String dir() {
        return RuntimeEnvironment.getApplication().getFilesDir().getPath();
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.log_name)).getText() + "|"
                + ((TextView) row.findViewById(R.id.log_virus_name)).getText();
    }

    @Test
    public void listsScanAndThreatRecordsInTheirTabs() {
        // Two operation records and one threat record. The last one written is listed first.
        LogWriter.write(100, "", dir());
        LogWriter.write(110, "com.bad.app", "Trojan.A", "", dir());
        LogWriter.write(102, "", dir());

        LogManageActivity manager = Robolectric.buildActivity(LogManageActivity.class).setup().get();
        TabHost tabs = manager.getTabHost();
        assertEquals(LogOperateActivity.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("log_operate"))
                .getContentAsIntent().getComponent().getClassName());
        assertEquals(LogThreatActivity.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("log_threat"))
                .getContentAsIntent().getComponent().getClassName());
        // Only the current tab's view is visible.
        assertEquals(View.VISIBLE, manager.defaultTabView.getVisibility());
        tabs.setCurrentTabByTag("log_threat");
        assertEquals(View.VISIBLE, manager.threatTabView.getVisibility());
        assertEquals(View.GONE, manager.defaultTabView.getVisibility());

        LogOperateActivity operations = Robolectric.buildActivity(LogOperateActivity.class).setup().get();
        ListView list = (ListView) operations.findViewById(R.id.log_listview);
        assertEquals(2, list.getAdapter().getCount());
        // newest first
        assertTrue(row(list, 0).startsWith(manager.getString(R.string.text_log_scan_end)));

        LogThreatActivity threats = Robolectric.buildActivity(LogThreatActivity.class).setup().get();
        list = (ListView) threats.findViewById(R.id.log_listview);
        assertEquals(1, list.getAdapter().getCount());
        // A threat row shows the app and the virus name.
        assertEquals(manager.getString(R.string.text_log_virus_found, "com.bad.app") + "|Trojan.A", row(list, 0));
    }

    @Test
    public void deletingThreatsKeepsOperations() {
        // A record with a URL counts as a threat; the second is an operation.
        LogWriter.write(30, "http://bad.example/", "", "", dir());
        LogWriter.write(121, "", dir());

        LogThreatActivity threats = Robolectric.buildActivity(LogThreatActivity.class).setup().get();
        assertEquals(View.VISIBLE, threats.menuButton.getVisibility());
        // This asks for confirmation before deleting.
        threats.handleMenuItemClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion completes on the main looper.
        ShadowLooper.idleMainLooper();

        assertEquals(0, threats.threatList.size());
        // With no threats left, the menu button is hidden.
        assertEquals(View.GONE, threats.menuButton.getVisibility());
        // Only the operation record remains on disk.
        assertEquals(1, LogEntry.load(dir(), false).size());
    }
}
