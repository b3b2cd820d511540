package com.jallaren.antivirus;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-key shortcut the guide puts on the launcher: it kills the apps running in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyShortcutTest {
    private Context context;

    @Before
    public void guideDone() throws Exception {
        // Drops the cached preferences, so a value from an earlier test cannot hide the write
        // below.
        FreshInstall.drop(PrefsManager.class);
        context = RuntimeEnvironment.getApplication();
        // Marks the first-run guide as done, so the shortcut does its own work instead of sending
        // the user to the guide.
        PrefsAccessor.putBoolean(context, MainPref.ShowFirstPage, false);
    }

    private ActivityController<ShortCutActivity> tap() {
        // An explicit intent to the activity, as the launcher shortcut sends.
        return Robolectric.buildActivity(ShortCutActivity.class, new Intent(context, ShortCutActivity.class)).setup();
    }

    @Test
    public void withNothingRunningItSaysSoAndCloses() {
        // No processes are set on the shadow ActivityManager, so there is nothing to kill and the
        // activity finishes during setup.
        assertTrue(tap().get().isFinishing());
        assertEquals(context.getString(R.string.no_need_optimize), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRunningAppIsKilledAndTheCountShown() throws Exception {
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        // The package gets a MAIN/LAUNCHER activity, as an installed app would have.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // The process name matches the package, so the running process can be tied to the
        // installed app.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.game", 4321,
                new String[] {"com.example.game"});
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));

        // The kill runs once the window gains focus, which setup() alone does not deliver.
        ShortCutActivity shortcut = tap().windowFocusChanged(true).get();
        // The result is ignored here; the assertion below reports the timeout.
        FreshInstall.await(shortcut::isFinishing, 0);
        assertTrue(shortcut.isFinishing());
        // Both format arguments are 1 for the single running app.
        assertEquals(context.getString(R.string.one_kill_result, 1, 1), ShadowToast.getTextOfLatestToast());
    }
}
