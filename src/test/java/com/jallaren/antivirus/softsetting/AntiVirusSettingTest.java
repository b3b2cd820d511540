package com.jallaren.antivirus.softsetting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jallaren.antivirus.FreshInstall;
import com.nqmobile.antivirus20.retail.R;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/**
 * A setting changed in the settings screen holds after the screen is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiVirusSettingTest {

    @Before
    public void freshInstall() throws Exception {
        // PrefsManager keeps the context of its first caller; each test has its own application.
        FreshInstall.drop(com.jallaren.antivirus.settings.PrefsManager.class);
        // as the start does before any screen opens
        com.jallaren.antivirus.settings.PrefsManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** The list position of the row titled titleId; the adapter gives each row that id. */
    private static int position(ListView list, int titleId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each call builds a fresh row, and matching works only because the adapter gives each
            // row its title's string id.
            if (list.getAdapter().getView(i, null, list).getId() == titleId) {
                return i;
            }
        }
        // An AssertionError makes a missing row a test failure rather than an error.
        throw new AssertionError("no row " + titleId);
    }

    private static boolean vibrateChecked(AntiVirusSetting setting) {
        ListView list = (ListView) setting.findViewById(R.id.antivirus_listview);
        // Built anew from the adapter, so the state reflects the stored setting and not an old
        // view.
        View row = list.getAdapter().getView(position(list, R.string.phonecall_connected_vibrate), null, list);
        return ((CheckBox) row.findViewById(R.id.antivirus_main_item_checkbox)).isChecked();
    }

    @Test
    @Config(qualifiers = "zh-rCN") // the row is in the basic (mainland) edition's list
    public void vibrateOnConnectStaysOffAfterReopening() {
        AntiVirusSetting setting = Robolectric.buildActivity(AntiVirusSetting.class).setup().get();
        // The row starts checked on a fresh install.
        assertTrue(vibrateChecked(setting));
        ListView list = (ListView) setting.findViewById(R.id.antivirus_listview);
        int position = position(list, R.string.phonecall_connected_vibrate);
        // The row's position doubles as its id in the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Finished before reopening, so the new screen can only show the setting as stored.
        setting.finish();

        AntiVirusSetting reopened = Robolectric.buildActivity(AntiVirusSetting.class).setup().get();
        assertFalse(vibrateChecked(reopened));
    }

    @Test
    public void eachSubScreenRowOpensItsScreen() {
        AntiVirusSetting setting = Robolectric.buildActivity(AntiVirusSetting.class).setup().get();
        ListView list = (ListView) setting.findViewById(R.id.antivirus_listview);
        // anti-harassment settings are not listed from Android 4.4 on
        int[] rows = {R.string.meter_activity_title, R.string.soft_setting_security, R.string.soft_setting_lost,
                R.string.soft_setting_net_protect};
        Class<?>[] screens = {TrafficSetting.class, SoftsecuritySetting.class, AntiLostSetting.class,
                NetProtectActivity.class};
        for (int i = 0; i < rows.length; i++) {
            int position = position(list, rows[i]);
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            // Each started intent is taken off the queue, so the next pass sees only its own.
            Intent started = shadowOf(setting).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Built from the intent the click started, so the screen gets its extras; not
            // finishing means it accepted them.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            assertFalse(screens[i].getName(), screen.isFinishing());
        }
    }
}
