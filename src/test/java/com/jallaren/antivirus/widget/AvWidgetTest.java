package com.jallaren.antivirus.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget's buttons send their actions back to the widget, which carries them out.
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

    @Test
    public void connectionsButtonOpensTheConnectedAppsScreen() {
        assertEquals(CurrentNetAppWidget.class.getName(),
                press(R.id.img_connecting_net).getComponent().getClassName());
    }
}
