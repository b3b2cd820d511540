package com.jallaren.antivirus.antilost;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.account.AccountAdminGuide;
import com.jallaren.antivirus.account.AccountChangePassword;
import com.jallaren.antivirus.antilost.ui.AntiLostEditSMSContent;
import com.jallaren.antivirus.antilost.ui.AntiLostMain;
import com.jallaren.antivirus.antilost.ui.AntiLostPassword;
import com.jallaren.antivirus.antilost.ui.AntiLostSetSecurityNum;
import com.jallaren.antivirus.antilost.ui.AntiLostSignin;
import com.jallaren.antivirus.antilost.ui.AntiLostSignup;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.crypto.PasswordEncoder;
import com.nqmobile.antivirus20.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anti-lost button of the home leads a new user through sign-up (against the stand-in server),
 * the security number and the owner text to protection on; sign-in refuses a wrong password.
 */
@RunWith(RobolectricTestRunner.class)
public class AntilostAccountTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private File store;

    @Before
    public void memberPastTheGuideWithTheServer() throws Exception {
        FreshInstall.drop(PrefsManager.class);
        ContentValues values = new ContentValues();
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(app, values);
        MembershipUtil.setMember(app, true);
        PrefsAccessor.putBoolean(app, MainPref.ShowFirstPage, false);
        store = Files.createTempDirectory("store").toFile();
        server = new StandInServer(new File("stubs/server/data"), store);
        server.start(0);
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
        server.stop();
        FreshInstall.drop(PrefsManager.class);
    }

    /** The screen the activity started, built as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue(FreshInstall.await(done, 0));
    }

    private AntiLostSignup openSignupFromHome() {
        SlidePanel home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        home.findViewById(R.id.home_btn_antilost).performClick();
        AntiLostMain main = next(home, AntiLostMain.class);
        main.findViewById(R.id.antilost_main_open_btn).performClick();
        return next(main, AntiLostSignup.class);
    }

    @Test
    public void newAccountSignsUpThenSecurityNumberAndOwnerTextTurnProtectionOn() throws Exception {
        AntiLostSignup signup = openSignupFromHome();
        type(signup, R.id.setaccount, "ann@example.test");
        type(signup, R.id.setpwd, "Secret77");
        type(signup, R.id.setrepwd, "Secret77");
        signup.findViewById(R.id.license_checkbox).performClick();
        assertTrue(signup.findViewById(R.id.contact_account_login_ok).isEnabled());
        signup.findViewById(R.id.contact_account_login_ok).performClick();
        await(signup::isFinishing);
        assertEquals("ann@example.test", MembershipUtil.getUser(app));
        Properties accounts = new Properties();
        accounts.load(Files.newBufferedReader(new File(store, "accounts.properties").toPath()));
        assertEquals(PasswordEncoder.encode("Secret77"), accounts.getProperty("ann@example.test"));

        AntiLostSetSecurityNum number = next(signup, AntiLostSetSecurityNum.class);
        type(number, R.id.antilost_setsecuritynum_edit, "13800138000");
        number.findViewById(R.id.antilost_set_securitynum_ok).performClick();
        AntiLostEditSMSContent owner = next(number, AntiLostEditSMSContent.class);
        type(owner, R.id.antilost_sms_change_content_name, "Ann");
        owner.findViewById(R.id.antilost_sms_change_content_name_ok).performClick();

        assertTrue(PrefsManager.getInstance(app).antilostPrefs.getBoolean(AppStatePref.running, false));
        assertEquals("13800138000", PrefsManager.getInstance(app).antilostPrefs.getString(AppStatePref.securitynum));
        assertEquals(32, startedCommand(32));
        assertEquals(AntiLostMain.class.getName(),
                shadowOf(owner).getNextStartedActivity().getComponent().getClassName());
    }

    /** The server knows bob@example.test, password Secret77; his sign-in screen is opened from home. */
    private AntiLostSignin openSigninForBob() throws Exception {
        Properties accounts = new Properties();
        accounts.setProperty("bob@example.test", PasswordEncoder.encode("Secret77"));
        accounts.store(Files.newOutputStream(new File(store, "accounts.properties").toPath()), null);
        AntiLostSignup signup = openSignupFromHome();
        signup.findViewById(R.id.signin).performClick();
        return next(signup, AntiLostSignin.class);
    }

    @Test
    public void signInRefusesAWrongPasswordAndTakesTheRightOne() throws Exception {
        AntiLostSignin signin = openSigninForBob();

        type(signin, R.id.setaccount, "bob@example.test");
        type(signin, R.id.setpwd, "Wrong999");
        signin.findViewById(R.id.contact_account_login_ok).performClick();
        TextView warning = signin.findViewById(R.id.contacts_account_create_name_warning);
        await(() -> warning.getText().length() > 0);
        assertEquals(app.getString(R.string.account_or_psw_error), warning.getText().toString());
        assertTrue(MembershipUtil.isUserEmpty(app));

        type(signin, R.id.setpwd, "Secret77");
        signin.findViewById(R.id.contact_account_login_ok).performClick();
        await(() -> !MembershipUtil.isUserEmpty(app));
        assertEquals("bob@example.test", MembershipUtil.getUser(app));
    }

    @Test
    public void signInKeepsTheCloudBackupTimeWhenTheServerSendsNoBackupCount() throws Exception {
        // a cloud backup state of a time and '#' with no count after it must not crash the sign-in
        File backup = new File(store, "backup/bob@example.test");
        backup.mkdirs();
        File contacts = new File(backup, "contact.dat");
        Files.write(contacts.toPath(), new byte[] { 1 });
        Files.write(new File(backup, "contact.count").toPath(), new byte[0]);
        // the account-info address is read once per process: it points at this test's server
        AppConstants2.backUpInfoUrl = AntivirusHelper.serverUrl(AppConstants2.backUpInfoUrl);
        AntiLostSignin signin = openSigninForBob();

        type(signin, R.id.setaccount, "bob@example.test");
        type(signin, R.id.setpwd, "Secret77");
        signin.findViewById(R.id.contact_account_login_ok).performClick();
        await(() -> !MembershipUtil.isUserEmpty(app));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date(contacts.lastModified())),
                PrefsManager.getInstance(app).contactPrefs.getString(BackupPref.contacts_backup_time));
    }

    @Test
    public void ownerTurnsProtectionOffWithThePasswordThenChangesItAndLogsOff() throws Exception {
        Properties accounts = new Properties();
        accounts.setProperty("bob@example.test", PasswordEncoder.encode("Secret77"));
        File file = new File(store, "accounts.properties");
        accounts.store(Files.newOutputStream(file.toPath()), null);
        MembershipUtil.setUser(app, "bob@example.test");
        MembershipUtil.setUserBak(app, "bob@example.test");
        PrefsManager.getInstance(app).contactPrefs.setSecureString(BackupPref.password, "Secret77");
        PrefsManager.getInstance(app).antilostPrefs.putBoolean(AppStatePref.running, true);

        SlidePanel home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        home.findViewById(R.id.home_btn_antilost).performClick();
        AntiLostMain main = next(home, AntiLostMain.class);
        main.findViewById(R.id.antilost_main_open_btn).performClick();
        AntiLostPassword password = next(main, AntiLostPassword.class);
        type(password, R.id.antilost_password_pwd, "Secret77");
        password.findViewById(R.id.antilost_password_ok).performClick();
        assertFalse(PrefsManager.getInstance(app).antilostPrefs.getBoolean(AppStatePref.running, false));
        assertEquals(33, startedCommand(33));

        shadowOf(home).clickMenuItem(R.id.antivirus_main_menuitem_account_manager);
        AccountAdminGuide admin = next(home, AccountAdminGuide.class);
        ListView rows = admin.findViewById(R.id.account_admin_guide_listview);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        AccountChangePassword change = next(admin, AccountChangePassword.class);
        type(change, R.id.contact_account_change_pwdorg, "Secret77");
        type(change, R.id.contact_account_change_pwdnew, "Better88");
        type(change, R.id.contact_account_change_pwdcfm, "Better88");
        change.findViewById(R.id.contact_account_change_ok).performClick();
        await(change::isFinishing);
        accounts.load(Files.newBufferedReader(file.toPath()));
        assertEquals(PasswordEncoder.encode("Better88"), accounts.getProperty("bob@example.test"));

        admin = Robolectric.buildActivity(AccountAdminGuide.class).setup().get();
        rows = admin.findViewById(R.id.account_admin_guide_listview);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue(MembershipUtil.isUserEmpty(app));
    }

    @Test
    public void afterLoggingOffWithProtectionOnTheAccountScreenOpensSignInAndSignUp() throws Exception {
        MembershipUtil.setUser(app, "bob@example.test");
        PrefsManager.getInstance(app).contactPrefs.setSecureString(BackupPref.password, "Secret77");
        PrefsManager.getInstance(app).antilostPrefs.putBoolean(AppStatePref.running, true);
        ActivityController<AccountAdminGuide> admin = Robolectric.buildActivity(AccountAdminGuide.class).setup();
        ListView rows = admin.get().findViewById(R.id.account_admin_guide_listview);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        AntiLostPassword password = next(admin.get(), AntiLostPassword.class);
        type(password, R.id.antilost_password_pwd, "Secret77");
        password.findViewById(R.id.antilost_password_ok).performClick();
        assertTrue(MembershipUtil.isUserEmpty(app));
        assertEquals(SlidePanel.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());

        // back on the account screen, its rows now sign in and sign up
        admin.pause().resume();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(20, next(admin.get(), AntiLostSignin.class).getIntent().getIntExtra("type", 0));
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals(20, next(admin.get(), AntiLostSignup.class).getIntent().getIntExtra("type", 0));
    }

    /** Finds the MainService command among the services started so far. */
    private int startedCommand(int wanted) {
        Intent started = FreshInstall.startedService(start -> start.getIntExtra("command", 0) == wanted);
        if (started == null) {
            return 0;
        }
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        return wanted;
    }
}
