package com.jallaren.antivirus.softsetting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.nqmobile.antivirus20.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A setting changed in the settings screen holds after the screen is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiVirusSettingTest {

    /** The list position of the row titled titleId; the adapter gives each row that id. */
    private static int position(ListView list, int titleId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getView(i, null, list).getId() == titleId) {
                return i;
            }
        }
        throw new AssertionError("no row " + titleId);
    }

    private static boolean vibrateChecked(AntiVirusSetting setting) {
        ListView list = (ListView) setting.findViewById(R.id.antivirus_listview);
        View row = list.getAdapter().getView(position(list, R.string.phonecall_connected_vibrate), null, list);
        return ((CheckBox) row.findViewById(R.id.antivirus_main_item_checkbox)).isChecked();
    }

    @Test
    public void vibrateOnConnectStaysOffAfterReopening() {
        AntiVirusSetting setting = Robolectric.buildActivity(AntiVirusSetting.class).setup().get();
        assertTrue(vibrateChecked(setting));
        ListView list = (ListView) setting.findViewById(R.id.antivirus_listview);
        int position = position(list, R.string.phonecall_connected_vibrate);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        setting.finish();

        AntiVirusSetting reopened = Robolectric.buildActivity(AntiVirusSetting.class).setup().get();
        assertFalse(vibrateChecked(reopened));
    }
}
