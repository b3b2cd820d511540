package com.jallaren.antivirus.protection;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.cloud.db.DatabaseHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.services.AppTaskMonitor;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The protection hub from the home screen: its switches send their MainService commands, and the
 * web-block watcher that command 2 starts polls the foreground app and raises the
 * account-protection notice when an app from the protected list comes to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectionHubTest {
    private Application app;

    @Before
    public void memberAtHome() throws Exception {
        FreshInstall.drop(PrefsManager.class, WebBlockManager.class, AppTaskMonitor.class);
        app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(app, values);
        MembershipUtil.setMember(app, true);
    }

    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next MainService intent carrying the given command (others the screens sent are skipped). */
    private Intent nextCommand(int command) {
        Intent sent = FreshInstall.startedService(started -> started.getIntExtra("command", 0) == command);
        if (sent == null) {
            throw new AssertionError("command " + command + " not sent");
        }
        return sent;
    }

    /** Installs the package and writes it into the protection list file (the list tag less "lib" per entry). */
    private void installListed(String packageName, String file, String list) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        try (FileWriter out = new FileWriter(app.getFilesDir() + file)) {
            out.write("<" + list + " version=\"1\"><" + list.replace("lib", "") + " pkgName=\"" + packageName
                    + "\" class=\"1\" /></" + list + ">");
        }
    }

    @Test
    public void switchesSendTheirServiceCommands() {
        Activity home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        Activity hub = open(home, R.id.home_btn_antiharass);
        assertEquals(ProtectionMainActivity.class, hub.getClass());

        Activity account = open(hub, R.id.protection_main_account);
        account.findViewById(R.id.protection_list_header_onoff).performClick();
        Intent command = nextCommand(2);
        assertEquals(2, command.getIntExtra("BlockCommand", 0)); // on by default: now off

        Activity link = open(hub, R.id.protection_main_link);
        link.findViewById(R.id.switch_button).performClick();
        command = nextCommand(3);
        assertTrue(command.hasExtra("BlockCommand"));

        assertEquals(PaymentSkillsActivity.class,
                open(open(hub, R.id.protection_main_payment), R.id.payment_protection_list_howtouse).getClass());
    }

    @Test
    public void pirateCopyOfAPaymentAppShowsItsDetailInThePaymentList() throws Exception {
        installListed("com.example.pay", AppListManager.FSOFTWARELIB_FILE, "FSoftwarelib");
        // the cloud database knows the app as a pirate copy (class 210) of the named maker
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        db.execSQL("insert into cloudapkinfo (apkname,dclass) values (?,?)", new Object[] { "com.example.pay", "210" });
        db.execSQL("insert into detectclasses (securityid,text) values (?,?)", new Object[] { "210", "Pirate Maker" });
        db.close();

        Activity payment = open(open(Robolectric.buildActivity(SlidePanel.class).setup().get(), R.id.home_btn_antiharass),
                R.id.protection_main_payment);
        ListView pirates = payment.findViewById(R.id.payment_protection_list_pirate);
        View row = pirates.getAdapter().getView(0, null, pirates);
        assertEquals("Pirate Maker", ((TextView) row.findViewById(R.id.protection_list_item_detail)).getText().toString());
    }

    @Test
    public void listedAppInFrontRaisesTheAccountProtectionNotice() throws Exception {
        installListed("com.example.bank", AppListManager.PSOFTWARELIB_FILE, "PSoftwarelib");
        Robolectric.buildService(MainService.class, MainService.createCommandIntent(app, 2)
                .putExtra("BlockCommand", 1)).create().startCommand(0, 1);
        WebBlockManager manager = WebBlockManager.getInstance(app);
        assertTrue(manager.isRunning());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName("com.example.bank", "com.example.bank.Login");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(front));
        // the foreground poll runs every two seconds
        FreshInstall.await(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 0);
        manager.stop();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(app.getString(R.string.account_protection_float_on),
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
    }
}
