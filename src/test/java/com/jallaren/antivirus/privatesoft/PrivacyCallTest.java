package com.jallaren.antivirus.privatesoft;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jallaren.antivirus.DialogActivity;
import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.AntivirusHelper;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy call screen: the stand-in server's notice (type 45) in an exchange reply opens it
 * from its dialog; the sync dialog takes a number only once one is typed and stores it trimmed; a
 * privacy-call subscriber (as the server's user info records it) is no longer offered the
 * subscription.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the charge exchange fails without a server
public class PrivacyCallTest {

    @Test
    public void theStatusNoticeOpensThePrivacyCallScreenFromItsDialog() throws Exception {
        FreshInstall.drop(PrefsManager.class);
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = new StandInServer(new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        server.start(0);
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        try {
            ChargeManager.startProcessor22(null, app); // exchange 22, whose reply a ReminderTask reads
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notice = FreshInstall.awaitValue(() -> shadowOf(nm).getNotification(7), 0);
            Intent dialog = shadowOf(notice.contentIntent).getSavedIntent();
            assertEquals("Your privacy call has ended. Open privacy call to renew it?", dialog.getStringExtra("dialogmessage"));
            DialogActivity choice = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent screen = shadowOf(choice).getNextStartedActivity();
            assertEquals(PrivacyCallActivity.class.getName(), screen.getComponent().getClassName());
            assertTrue(screen.getBooleanExtra("startRenewSecretCall", false));
        } finally {
            System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
            server.stop();
        }
    }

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
