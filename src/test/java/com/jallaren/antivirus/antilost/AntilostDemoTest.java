package com.jallaren.antivirus.antilost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.antilost.ui.AntiLostComic;
import com.jallaren.antivirus.antilost.ui.AntiLostMain;
import com.jallaren.antivirus.antilost.ui.AntilostCameraDemo;
import com.jallaren.antivirus.antilost.ui.LocateDemo;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anti-lost guide (AntiLostComic, from AntiLostMain) shows the protections working: the alarm
 * demo locks the screen through the service, the locate demo opens a map, the camera demo shows
 * the photo a lock takes.
 */
@RunWith(RobolectricTestRunner.class)
public class AntilostDemoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void freshInstall() throws Exception {
        // Run before each test too, so state a previous test class left is gone.
        FreshInstall.drop(PrefsManager.class);
    }

    @Before
    public void member() throws Exception {
        freshInstall();
        ContentValues values = new ContentValues();
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(app, values);
        // Membership as a premium user, the same start the account tests use.
        MembershipUtil.setMember(app, true);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void comicRunsTheAlarmDemoLockTheLocateDemoAndTheCameraDemo() throws Exception {
        AntiLostMain main = Robolectric.buildActivity(AntiLostMain.class).setup().get();
        // The first block line of AntiLostMain opens the guide.
        main.findViewById(R.id.antilost_main_block_line1).performClick();
        AntiLostComic comic = next(main, AntiLostComic.class);
        ListView list = comic.findViewById(R.id.demo_listview);

        // the alarm demo: the service locks the screen with the cover the owner's password opens
        list.getAdapter().getView(0, null, list).findViewById(R.id.demo_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the dialog click posted, so the demo's service start is on record.
        ShadowLooper.idleMainLooper();
        // The demo's start carries its command under "AntiLostCommand", not "command".
        Intent command = FreshInstall.startedService(started -> started.getIntExtra("AntiLostCommand", 0) == 11);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        // Counted before the service runs, so exactly one new window is expected.
        int before = windows.getViews().size();
        Robolectric.buildService(MainService.class, command).create().startCommand(0, 1);
        assertEquals(before + 1, windows.getViews().size());
        // The demo lock adds a window but leaves the real lock state false.
        assertFalse(PrefsManager.getInstance(app).antilostPrefs.getBoolean(AppStatePref.is_locked, false));

        list.getAdapter().getView(1, null, list).findViewById(R.id.demo_button).performClick();
        LocateDemo locate = next(comic, LocateDemo.class);
        // The map is opened after the screen is up, so its intent is polled for.
        Intent map = FreshInstall.awaitValue(() -> shadowOf(locate).getNextStartedActivity(), 0);
        assertEquals(Intent.ACTION_VIEW, map.getAction());

        list.getAdapter().getView(2, null, list).findViewById(R.id.demo_button).performClick();
        AntilostCameraDemo camera = next(comic, AntilostCameraDemo.class);
        camera.findViewById(R.id.antilost_demo_over).performClick();
        assertTrue(camera.isFinishing());
    }
}
