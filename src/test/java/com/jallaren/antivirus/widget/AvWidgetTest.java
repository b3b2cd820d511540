package com.jallaren.antivirus.widget;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProcessItem;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget's buttons send their actions back to the widget, which carries them out;
 * its connected-apps screen ends the apps checked in it.
 */
@RunWith(RobolectricTestRunner.class)
public class AvWidgetTest {
    private Context context;
    private View widget;

    @Before
    public void placeTheWidget() throws Exception {
        FreshInstall.drop(PrefsManager.class);
        context = RuntimeEnvironment.getApplication();
        // the first-run guide is done (Guide.finishGuide)
        PrefsAccessor.putBoolean(context, MainPref.ShowFirstPage, false);
        // the launcher shows the views the widget hands it on its first update
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        widgets.createWidget(AvWidget.class, R.layout.widget);
        widget = AvWidget.buildWidgetViews(context, -1).apply(context, null);
    }

    private Intent press(int button) {
        widget.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void silentButtonTogglesTheRinger() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        press(R.id.btn_silent);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        press(R.id.btn_silent);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    private static PackageInfo app(String packageName, int uid) {
        PackageInfo app = FreshInstall.packageInfo(packageName, packageName);
        app.applicationInfo.uid = uid;
        return app;
    }

    /**
     * Two apps, of uids 10061 and 10062, hold connections (a table in /proc/net/tcp form, read by
     * the native stand-in in place of the device's own).
     */
    private void connectChatAndMail() throws Exception {
        shadowOf(context.getPackageManager()).installPackage(app("com.example.chat", 10061));
        shadowOf(context.getPackageManager()).installPackage(app("com.example.mail", 10062));
        File table = File.createTempFile("tcp", ".txt");
        Files.writeString(table.toPath(), "  sl  local_address rem_address   st tx_queue rx_queue tr tm->when retrnsmt   uid\n"
                + "   0: 0F02000A:A1B2 22D8B85D:01BB 01 00000000:00000000 00:00000000 00000000 10061 0 4242 1\n"
                + "   1: 0F02000A:A1B3 22D8B85D:01BB 01 00000000:00000000 00:00000000 00000000 10062 0 4243 1\n");
        System.setProperty("jallaren.nettcp", table.getPath());
    }

    @Test
    public void connectionsButtonOpensTheConnectedAppsScreenWhoseKillEndsTheCheckedApp() throws Exception {
        connectChatAndMail();
        try {
            Intent open = press(R.id.img_connecting_net);
            assertEquals(CurrentNetAppWidget.class.getName(), open.getComponent().getClassName());
            CurrentNetAppWidget screen = Robolectric.buildActivity(CurrentNetAppWidget.class, open).setup().get();
            ListView list = screen.getListView();
            assertEquals(2, list.getAdapter().getCount());
            // listed apps start checked; the mail app is unticked
            int mail = "com.example.mail".equals(((ProcessItem) list.getAdapter().getItem(0)).packageName) ? 0 : 1;
            View row = list.getAdapter().getView(mail, null, list);
            assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
            list.performItemClick(row, mail, mail);
            screen.findViewById(R.id.kill).performClick();
            ActivityManager activities = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            assertTrue(FreshInstall.await(() -> ShadowToast.getTextOfLatestToast() != null, 0));
            assertEquals(screen.getString(R.string.one_kill_result, 1, 0L), ShadowToast.getTextOfLatestToast());
            assertEquals("com.example.chat", shadowOf(activities).getBackgroundPackage());
        } finally {
            System.clearProperty("jallaren.nettcp");
        }
    }

    @Test
    public void aRecycledRowDoesNotTickBackTheAppItShowedBefore() throws Exception {
        // An app unticked in the connected-apps list stays unticked when its row is reused for another app.
        connectChatAndMail();
        try {
            CurrentNetApp screen = Robolectric.buildActivity(CurrentNetApp.class,
                    new Intent(context, CurrentNetApp.class)).setup().get();
            ListView list = screen.getListView();
            assertEquals(2, list.getAdapter().getCount());
            int mail = "com.example.mail".equals(((ProcessItem) list.getAdapter().getItem(0)).packageName) ? 0 : 1;
            View row = list.getAdapter().getView(mail, null, list);
            row.findViewById(R.id.package_checkbox).performClick();
            // scrolling hands the mail app's row to the chat app, which is ticked
            list.getAdapter().getView(1 - mail, row, list);
            View mailRow = list.getAdapter().getView(mail, null, list);
            assertFalse(((CheckBox) mailRow.findViewById(R.id.package_checkbox)).isChecked());
        } finally {
            System.clearProperty("jallaren.nettcp");
        }
    }
}
