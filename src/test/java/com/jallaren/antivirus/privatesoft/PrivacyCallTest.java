package com.jallaren.antivirus.privatesoft;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The privacy call screen: the sync dialog takes a number only once one is typed and stores it
 * trimmed; a privacy-call subscriber (as the server's user info records it) is no longer offered
 * the subscription.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the charge exchange fails without a server
public class PrivacyCallTest {

    @Test
    public void syncDialogStoresTheNumberAndSubscribersSeeNoOffer() throws Exception {
        FreshInstall.drop(PrefsManager.class);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PrivacyCallActivity> controller = Robolectric.buildActivity(
                PrivacyCallActivity.class, new Intent(app, PrivacyCallActivity.class)).setup();
        PrivacyCallActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button).getVisibility());

        screen.findViewById(R.id.upgradetomember).performClick();
        screen.phoneNumEdit.setText("   ");
        assertFalse(screen.okButton.isEnabled());
        screen.phoneNumEdit.setText(" 5550100 ");
        assertTrue(screen.okButton.isEnabled());
        screen.okButton.performClick();
        assertEquals("5550100", AppSettings.getString(app, GeneralPref.phonenum));
        assertNull(screen.phoneDialog);

        ContentValues values = new ContentValues();
        values.put("IsSecretCallUser", "Y");
        MembershipUtil.saveUserInfo(app, values);
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.button).getVisibility());
    }
}
