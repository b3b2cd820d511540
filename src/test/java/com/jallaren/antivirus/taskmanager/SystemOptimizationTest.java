package com.jallaren.antivirus.taskmanager;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.packagemanager.SoftwareManagerTest;
import com.jallaren.antivirus.ui.SystemOptimizationActivity;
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
 * one-key clean kills those not white-listed and reports how many.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemOptimizationTest {

    /** PrefsManager keeps the context of its first caller: each test starts and leaves a fresh install. */
    @Before
    @After
    public void freshInstall() throws Exception {
        SoftwareManagerTest.resetPrefs();
    }

    @Test
    public void listsRunningAppsAndOneKeyKillsTheUnprotected() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(context, values);
        MembershipUtil.setMember(context, true);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(
                OneKeyCleanupTest.runLauncherApp(context, "com.example.game", 101),
                OneKeyCleanupTest.runLauncherApp(context, "com.example.mail", 102)));
        AvPreferences.addWhiteListEntry(context, "com.example.mail");

        SlidePanel home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        home.findViewById(R.id.home_btn_system_opt).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        SystemOptimizationActivity optimization =
                Robolectric.buildActivity(SystemOptimizationActivity.class, open).setup().get();

        optimization.findViewById(R.id.running_process).performClick();
        TaskList tasks = Robolectric.buildActivity(TaskList.class,
                shadowOf(optimization).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 40 && tasks.getListView().getCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, tasks.getListView().getCount());

        // The user has ticked "don't ask again" on the one-key dialog.
        AvPreferences.setShowOneKeyDialog(context, false);
        optimization.findViewById(R.id.btn_onekey).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(context.getString(R.string.one_kill_result, 1, 1L), ShadowToast.getTextOfLatestToast());
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
    }
}
