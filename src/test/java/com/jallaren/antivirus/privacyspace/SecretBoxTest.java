package com.jallaren.antivirus.privacyspace;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jallaren.antivirus.FirstDialogActivity;
import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.download.DownloadState;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.nqmobile.antivirus20.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The secret box tile of the home grid: without the vault app its screen downloads it (the
 * stand-in server's package, which goes to the installer; a failed download offers a retry), with
 * an app store it goes to the store, and with the vault installed it opens the vault.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretBoxTest {
    private Application app;

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.drop(PrefsManager.class);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void dropDownload() {
        // downloadTask and apkPath are static, so each test's download state and file are dropped
        // after it.
        PrivacySpaceDownload.downloadTask = null;
        new File(PrivacySpaceDownload.apkPath).delete();
    }

    /**
     * The secret box tile is found by its item's listener class name, since the grid items here
     * are click listeners.
     */
    private Activity secretBox() throws Exception {
        Activity home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        GridView grid = home.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item.getClass().getSimpleName().equals("SecretBoxClickListener")) {
                ((View.OnClickListener) item).onClick(grid);
            }
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyMemberIntroduce.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyMemberIntroduce.class, next).setup().get();
    }

    private static void install(Activity activity, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void withoutTheVaultTheDownloadStartsAndAFailureOffersRetry() throws Exception {
        Activity intro = secretBox();
        // With no card mounted, the click only shows a toast and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        intro.findViewById(R.id.priv_goto_space).performClick();
        assertEquals(app.getString(R.string.no_sdcard_to_install), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        intro.findViewById(R.id.priv_goto_space).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(PrivacySpaceDownload.class.getName(), next.getComponent().getClassName());
        PrivacySpaceDownload download = Robolectric.buildActivity(PrivacySpaceDownload.class, next).setup().get();
        // No server address is set in this test, and the download is expected to end EFailed.
        FreshInstall.await(() -> PrivacySpaceDownload.downloadTask.getState() == DownloadState.EFailed, 0);
        // The failed state reaches the text and button only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.download_fail), download.stateText.getText().toString());
        Button retry = download.restoreButton;
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(app.getString(R.string.retry_download), retry.getText().toString());

        // a package already downloaded, but installs from unknown sources are off: the guide to them
        PrivacySpaceDownload.downloadTask = null;
        new File(PrivacySpaceDownload.apkPath).createNewFile();
        intro = Robolectric.buildActivity(PrivacyMemberIntroduce.class).setup().get();
        assertEquals(app.getString(R.string.label_install),
                ((TextView) intro.findViewById(R.id.priv_tv_upgrade)).getText().toString());
        intro.findViewById(R.id.priv_goto_space).performClick();
        // The guide is looked up among the application's started activities, not the intro's.
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(UnknownResDialog.class.getName(), guide.getComponent().getClassName());
        UnknownResDialog dialog = Robolectric.buildActivity(UnknownResDialog.class, guide).setup().get();
        dialog.findViewById(R.id.settingUnkwonRes).performClick();
        assertEquals("android.settings.SECURITY_SETTINGS", shadowOf(dialog).getNextStartedActivity().getAction());
    }

    @Test
    public void theDownloadFetchesTheStandInsVaultAndHandsItToTheInstaller() throws Exception {
        // Port 0 takes any free port. The server property is set before any screen is built and
        // cleared in finally, so later tests do not inherit it.
        StandInServer server = new StandInServer(new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        server.start(0);
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        try {
            Activity intro = secretBox();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            intro.findViewById(R.id.priv_goto_space).performClick();
            PrivacySpaceDownload download = Robolectric.buildActivity(PrivacySpaceDownload.class,
                    shadowOf(intro).getNextStartedActivity()).setup().get();
            assertTrue(FreshInstall.await(() -> PrivacySpaceDownload.downloadTask.getState() == DownloadState.ECompleted, 0));
            shadowOf(Looper.getMainLooper()).idle();
            // The downloaded file must match the served package byte for byte.
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/pkgs/app.apk").toPath()),
                    Files.readAllBytes(new File(PrivacySpaceDownload.apkPath).toPath()));

            // installs from unknown sources allowed: the install button hands the package to the installer
            Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
            download.findViewById(R.id.priv_btn_install_vault).performClick();
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(PrivacySpaceDownload.apkPath, install.getData().getPath());
        } finally {
            System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void storeOrInstalledVaultTakeTheirOwnWay() throws Exception {
        Activity intro = secretBox();
        // With the store installed, the click goes to the store's details page and the intro
        // finishes.
        install(intro, "com.android.vending");
        intro.findViewById(R.id.priv_goto_space).performClick();
        Intent market = shadowOf(intro).getNextStartedActivity();
        assertEquals("market://details?id=com.jallaren.ps", market.getDataString());
        assertTrue(intro.isFinishing());

        intro = secretBox();
        install(intro, PrivacySpaceDownload.PACKAGE_NAME);
        // A fresh intro is built after the vault is installed, and it must offer to open the
        // vault.
        intro = Robolectric.buildActivity(PrivacyMemberIntroduce.class).setup().get();
        assertEquals(app.getString(R.string.priv_goto_space),
                ((TextView) intro.findViewById(R.id.priv_tv_upgrade)).getText().toString());
        intro.findViewById(R.id.priv_goto_space).performClick();
        Intent vault = shadowOf(intro).getNextStartedActivity();
        assertEquals(FirstDialogActivity.class.getName(), vault.getComponent().getClassName());
        assertEquals("secretbox", vault.getStringExtra("secretbox"));
    }
}
