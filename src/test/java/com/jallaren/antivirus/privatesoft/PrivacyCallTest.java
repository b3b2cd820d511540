package com.jallaren.antivirus.privatesoft;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jallaren.antivirus.DialogActivity;
import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.MemberActivity;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy call screen: the member screen's unsubscribe request gets the stand-in server's
 * prompt, whose Yes runs the exchange (22) whose notice (type 45) opens the screen from its
 * dialog; the sync dialog takes a number only once one is typed and stores it trimmed; a
 * privacy-call subscriber (as the server's user info records it) is no longer offered the
 * subscription.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the charge exchange fails without a server
public class PrivacyCallTest {

    /** The dialog on show whose page (the app shows prompts in a WebView) says text; null if none. */
    private static AlertDialog shown(String text) {
        // Only showing AlertDialogs whose view is a WebView are checked, by the data last loaded
        // into that WebView.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && shadowOf((AlertDialog) dialog).getView() instanceof WebView
                    && shadowOf((WebView) shadowOf((AlertDialog) dialog).getView()).getLastLoadDataWithBaseURL().data.contains(text)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void theUnsubscribePromptRunsTheExchangeWhoseNoticeOpensThePrivacyCallScreen() throws Exception {
        FreshInstall.drop(PrefsManager.class);
        Application app = RuntimeEnvironment.getApplication();
        // behind the activation gate (the test's own call), as a subscriber the member screen offers
        // to unsubscribe
        ContentValues values = new ContentValues();
        // User type "2" is the subscriber the member screen offers to unsubscribe.
        values.put("UserType", "2");
        MembershipUtil.saveUserInfo(app, values);
        MembershipUtil.setMember(app, true);
        StandInServer server = new StandInServer(new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        server.start(0);
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        try {
            SlidePanel home = Robolectric.buildActivity(SlidePanel.class).setup().get();
            home.findViewById(R.id.memberLayout).performClick();
            MemberActivity member = Robolectric.buildActivity(MemberActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            member.findViewById(R.id.actionbar_more).performClick();
            ListView rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
            // The third popup row must be the unsubscribe entry; the click passes position 2 and
            // id 2.
            assertEquals(member.getString(R.string.jallaren_unsubscribe), rows.getAdapter().getItem(2));
            rows.performItemClick(null, 2, 2);

            // the stand-in's reply to the request (data/prompts.txt) brings its prompt with Yes and No
            AlertDialog prompt = FreshInstall.awaitValue(() -> shown("Your privacy call has ended. Renew it now?"), 0);
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // Yes runs exchange 22, whose reply a ReminderTask reads: its type-45 notice
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Waits until the notice with id 7 is posted.
            Notification notice = FreshInstall.awaitValue(() -> shadowOf(nm).getNotification(7), 0);
            // The notice's content intent carries the dialog text in its "dialogmessage" extra.
            Intent dialog = shadowOf(notice.contentIntent).getSavedIntent();
            assertEquals("Your privacy call has ended. Open privacy call to renew it?", dialog.getStringExtra("dialogmessage"));
            DialogActivity choice = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
            shown("Open privacy call to renew it?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The screen is started only once the main looper is idled after the click.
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
        // The controller is kept so the screen can be paused and resumed after the user info
        // changes.
        ActivityController<PrivacyCallActivity> controller = Robolectric.buildActivity(
                PrivacyCallActivity.class, new Intent(app, PrivacyCallActivity.class)).setup();
        PrivacyCallActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button).getVisibility());

        screen.findViewById(R.id.upgradetomember).performClick();
        // Text of only spaces keeps OK disabled; the number is stored trimmed.
        screen.phoneNumEdit.setText("   ");
        assertFalse(screen.okButton.isEnabled());
        screen.phoneNumEdit.setText(" 5550100 ");
        assertTrue(screen.okButton.isEnabled());
        screen.okButton.performClick();
        assertEquals("5550100", AppSettings.getString(app, GeneralPref.phonenum));
        // The phone dialog is cleared once OK stores the number.
        assertNull(screen.phoneDialog);

        ContentValues values = new ContentValues();
        values.put("IsSecretCallUser", "Y");
        MembershipUtil.saveUserInfo(app, values);
        // After pause and resume, a privacy-call subscriber no longer sees the subscription
        // button.
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.button).getVisibility());
    }
}
