package com.jallaren.antivirus;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.guide.Guide;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen reached from the start: every button, menu row and grid tile opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void freshInstall() throws Exception {
        // PrefsManager keeps the context of its first caller; each test has its own application.
        FreshInstall.drop(PrefsManager.class);
    }

    /** Activated (the test's own call), then the launcher, the guide's pages and the home. */
    static SlidePanel home() throws Exception {
        ContentValues values = new ContentValues();
        // Saved as a premium member before the splash starts and reads it.
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(RuntimeEnvironment.getApplication(), values);
        MembershipUtil.setMember(RuntimeEnvironment.getApplication(), true);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(AntiVirusSplash.class, main).setup().get();
        // Waits until the splash has started the guide.
        AppStart.settle(splash);
        Guide guide = Robolectric.buildActivity(Guide.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        View next = guide.findViewById(R.id.button_guid_background);
        // Two taps through the guide's pages.
        next.performClick();
        next.performClick();
        Intent home = shadowOf(guide).getNextStartedActivity();
        // Drains the application's queue, so opened() sees only what clicks start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start left queued
        }
        SlidePanel panel = Robolectric.buildActivity(SlidePanel.class, home).setup().get();
        // the home starts the protection service two seconds after it opens
        AppStart.settle();
        return panel;
    }

    /** Clicks, then names the screen it started: its class, or its action and data. */
    private static String opened(Activity home, Runnable click) {
        click.run();
        // Runs the click's posted work without moving the clock.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Drained so a start left here is not taken for the next click's screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only the first screen counts
        }
        if (started == null) {
            // Null when nothing started, as with the about row's dialog.
            return null;
        }
        if (started.getComponent() == null) {
            // Implicit intents: "android.intent.action.VIEW" with data ".../license.html" becomes
            // "VIEW /license.html".
            return started.getAction().replace("android.intent.action.", "")
                    + (started.getData() == null ? "" : " " + started.getData().getPath());
        }
        // the screen is registered, so the system can start it
        assertNotNull(started.toString(), home.getPackageManager().resolveActivity(started, 0));
        String name = started.getComponent().getClassName();
        // Simple class name: "com.x.ScanMain" gives "ScanMain".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void everyButtonMenuRowAndTileOpensItsScreen() throws Exception {
        final SlidePanel home = home();
        List<String> screens = new ArrayList<>();
        for (int id : new int[] {R.id.home_btn_viru_scan, R.id.home_btn_system_opt, R.id.home_btn_antiharass,
                R.id.home_btn_backup, R.id.home_btn_antilost, R.id.home_btn_web_protection, R.id.memberLayout,
                R.id.pointsmall}) {
            final View button = home.findViewById(id);
            screens.add(opened(home, button::performClick));
        }
        final GridView grid = home.findViewById(R.id.gridview);
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            // Clicks the view the adapter builds, not a grid item click.
            final View tile = grid.getAdapter().getView(p, null, grid);
            screens.add(opened(home, tile::performClick));
        }
        // Menu rows 0 to 9.
        for (int row = 0; row < 10; row++) {
            final int position = row;
            screens.add(opened(home, () -> {
                // The menu is opened again for each row.
                home.findViewById(R.id.customsettings).performClick();
                ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                        .getContentView().findViewById(R.id.listView);
                menu.performItemClick(null, position, position);
            }));
        }
        assertEquals(Arrays.asList("ScanMain", "SystemOptimizationActivity", "ProtectionMainActivity",
                "PrivacyCloudRoot", "AntiLostMain", "PrivacyProtection", "MemberActivity", "PointsMall",
                // grid: traffic, secret box, software manager, SD-card manager
                "NetTrafficActivity", "PrivacyMemberIntroduce", "PackageInstalledActivity", "PackageSDActivity",
                // menu: account (none yet: sign up), settings, update, logs, help, licence, share, pay
                // centre, feedback, about (a dialog)
                "AntiLostSignup", "AntiVirusSetting", "SoftwareUpdate", "LogManageActivity", "Help",
                "VIEW /license.html", "CHOOSER", "VIEW /vip/buy.html", "FeedbackActivity", null),
                screens);
        // The about row shows a dialog rather than a screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
