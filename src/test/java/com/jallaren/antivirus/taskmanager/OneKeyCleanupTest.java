package com.jallaren.antivirus.taskmanager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.whitelist.AvPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-key cleanup (DialogActivity, task 2) kills the running apps that are not white-listed
 * and reports how many it killed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OneKeyCleanupTest {

	/**
	 * Installs pkg with an activity answering MAIN/LAUNCHER and returns a running-process entry
	 * for it.
	 */
	static ActivityManager.RunningAppProcessInfo runLauncherApp(Context context, String pkg, int pid) {
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		ActivityManager.RunningAppProcessInfo process =
				new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] { pkg });
		// Each pid gets its own uid: pid 101 gives uid 10101, pid 102 gives 10102.
		process.uid = 10000 + pid;
		return process;
	}

	@Test
	public void killsTheUnprotectedAppsAndReportsTheCount() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(
				runLauncherApp(context, "com.example.game", 101),
				runLauncherApp(context, "com.example.mail", 102)));
		// With the mail app white-listed, only the game is left to kill, so the expected count is
		// 1.
		AvPreferences.addWhiteListEntry(context, "com.example.mail");

		// Extra 2 selects the one-key clean among the dialog's tasks.
		Intent intent = new Intent(context, DialogActivity.class)
				.putExtra("com.jallaren.mobileguard.dialog_task", 2)
				.putExtra("updateWidget", false);
		Robolectric.buildActivity(DialogActivity.class, intent).setup();

		// The kill runs on its own thread and posts its toast back to the main thread.
		FreshInstall.await(() -> ShadowToast.getTextOfLatestToast() != null, 0);
		// The expected text comes from the same resource with 1 and 1L, so a change in the wording
		// does not break the test.
		assertEquals(context.getString(com.nqmobile.antivirus20.retail.R.string.one_kill_result, 1, 1L),
				ShadowToast.getTextOfLatestToast());
		// The shadow keeps the last package passed to killBackgroundProcesses, so this shows the
		// game was the one killed.
		assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
	}
}
