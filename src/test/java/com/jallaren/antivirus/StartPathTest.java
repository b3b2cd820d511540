package com.jallaren.antivirus;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.ui.guide.Guide;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start path: splash, then the activation gate (retail edition), the first-run guide or the
 * home panel.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void freshInstall() throws Exception {
        // Uses the home screen tests' reset, so each start is a first start.
        new HomeTest().freshInstall();
    }

    /** Starts the launcher activity and returns the screen it hands on to. */
    private static Intent launch() throws InterruptedException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent the launcher sends.
        Activity splash = Robolectric.buildActivity(AntiVirusSplash.class, main).setup().get();
        // Waits for the splash to hand on before the next started activity is read.
        AppStart.settle(splash);
        // Returns and removes the oldest activity start still queued on the splash.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** What the server's reply to an accepted activation code stores: a premium member. */
    private static void activate() {
        ContentValues values = new ContentValues();
        // The user type is stored as a string, the form the server's reply values take.
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(RuntimeEnvironment.getApplication(), values);
        MembershipUtil.setMember(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void withoutActivationTheStartStopsAtTheActivationScreen() throws Exception {
        // A fresh install has no membership, so the gate stops the start here.
        assertEquals(CardChargeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void guideLeadsHomeOnceAndTheSecondStartGoesStraightHome() throws Exception {
        activate();
        Intent first = launch();
        assertEquals(Guide.class.getName(), first.getComponent().getClassName());

        Guide guide = Robolectric.buildActivity(Guide.class, first).setup().get();
        View next = guide.findViewById(R.id.button_guid_background);
        // Two clicks on the guide's button take it through to the home panel.
        next.performClick();
        next.performClick();
        assertEquals(SlidePanel.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // The second launch skips the guide, which the first run marked as done.
        assertEquals(SlidePanel.class.getName(), launch().getComponent().getClassName());
    }
}
