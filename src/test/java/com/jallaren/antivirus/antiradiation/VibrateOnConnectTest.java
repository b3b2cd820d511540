package com.jallaren.antivirus.antiradiation;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.settings.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call states the radio log gives RadiationPhoneStateListener: an answered call vibrates,
 * and the first answered outgoing call brings the one-time reminder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VibrateOnConnectTest {

    @Test
    public void answeredCallVibratesAndOnlyTheFirstOutgoingOneReminds() throws Exception {
        FreshInstall.drop(PrefsManager.class);
        Application app = RuntimeEnvironment.getApplication();
        RadiationPhoneStateListener listener = new RadiationPhoneStateListener(app);
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

        listener.onIncoming();
        listener.onAnswered();
        assertEquals(300, vibrator.getMilliseconds());
        listener.onEnded();
        assertNull(shadowOf(app).getNextStartedActivity());

        listener.onDialing();
        listener.onAnswered();
        listener.onEnded();
        Intent note = shadowOf(app).getNextStartedActivity();
        assertEquals(AntiRadiationNoteDialog.class.getName(), note.getComponent().getClassName());
        Robolectric.buildActivity(AntiRadiationNoteDialog.class, note).setup();

        listener.onDialing();
        listener.onAnswered();
        listener.onEnded();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
