package com.jallaren.antivirus.taskmanager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.ShortCutActivity;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.SystemOptimizationActivity;
import com.jallaren.antivirus.ui.guide.Guide;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.whitelist.AvPreferences;
import com.nqmobile.antivirus20.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page's system optimization: its running-app list shows the running apps, and the
 * one-key clean (its button, or the shortcut the first-run guide places) kills those not
 * white-listed and reports how many.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemOptimizationTest {

    /** PrefsManager keeps the context of its first caller: each test starts and leaves a fresh install. */
    @Before
    @After
    public void freshInstall() throws Exception {
        // lastKillTime is static and outlives a test; a clean in one test would otherwise make the
        // next see "nothing to clean".
        FreshInstall.drop(PrefsManager.class);
        DialogActivity.lastKillTime = 0;
    }

    /** Behind the activation gate (the test's own call), with a game and a white-listed mail app running. */
    private static ActivityManager runningApps(Context context) {
        // A premium user type together with setMember is the activation gate the one-key clean
        // sits behind.
        ContentValues values = new ContentValues();
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(context, values);
        MembershipUtil.setMember(context, true);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(
                OneKeyCleanupTest.runLauncherApp(context, "com.example.game", 101),
                OneKeyCleanupTest.runLauncherApp(context, "com.example.mail", 102)));
        // Mail is white-listed, so a clean must kill exactly one app, the game.
        AvPreferences.addWhiteListEntry(context, "com.example.mail");
        return am;
    }

    /**
     * The result toast is posted from the kill thread, so the test polls for it rather than
     * reading it at once.
     */
    private static void waitForToast() throws InterruptedException {
        FreshInstall.await(() -> ShadowToast.getTextOfLatestToast() != null, 0);
    }

    @Test
    public void listsRunningAppsAndOneKeyKillsTheUnprotected() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager am = runningApps(context);

        SlidePanel home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        home.findViewById(R.id.home_btn_system_opt).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        SystemOptimizationActivity optimization =
                Robolectric.buildActivity(SystemOptimizationActivity.class, open).setup().get();

        optimization.findViewById(R.id.running_process).performClick();
        TaskList tasks = Robolectric.buildActivity(TaskList.class,
                shadowOf(optimization).getNextStartedActivity()).setup().get();
        // The list fills in the background. The test waits for two rows, then asserts exactly two,
        // so an extra row still fails.
        FreshInstall.await(() -> tasks.getListView().getCount() >= 2, 0);
        assertEquals(2, tasks.getListView().getCount());

        // The user has ticked "don't ask again" on the one-key dialog.
        AvPreferences.setShowOneKeyDialog(context, false);
        // With the dialog turned off, the button cleans at once and no confirmation is shown.
        optimization.findViewById(R.id.btn_onekey).performClick();
        waitForToast();
        assertEquals(context.getString(R.string.one_kill_result, 1, 1L), ShadowToast.getTextOfLatestToast());
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

        // Within ten seconds of a clean there is nothing to clean.
        ShadowToast.reset();
        // This click follows the first within ten seconds of lastKillTime. Its toast is shown
        // without a wait, and the reset above keeps the earlier result from passing this assert.
        optimization.findViewById(R.id.btn_onekey).performClick();
        assertEquals(context.getString(R.string.no_need_optimize), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneKeyShortcutTheGuidePlacesKillsTheUnprotected() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager am = runningApps(context);
        Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
        guide.findViewById(R.id.button_guid_background).performClick();
        guide.findViewById(R.id.button_guid_background).performClick();
        // Looks for the INSTALL_SHORTCUT broadcast whose target is ShortCutActivity; returning
        // null keeps the wait going.
        Intent shortcut = FreshInstall.awaitValue(() -> {
            // the guide's thread may be sending while this looks
            for (Intent sent : shadowOf((Application) context).getBroadcastIntents().toArray(new Intent[0])) {
                Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())
                        && ShortCutActivity.class.getName().equals(target.getComponent().getClassName())) {
                    return target;
                }
            }
            return null;
        }, 0);

        // The launcher starts the shortcut's intent.
        Robolectric.buildActivity(ShortCutActivity.class, shortcut).setup();
        waitForToast();
        assertEquals(context.getString(R.string.one_kill_result, 1, 1L), ShadowToast.getTextOfLatestToast());
        // The shortcut's path must give the same result as the button: one kill, and that kill is
        // the game.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
    }
}
