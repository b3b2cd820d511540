package com.jallaren.antivirus.packagemanager;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The autoboot manager (run by its intent: no tile opens it) lists the user apps that start at
 * boot; tapping one opens its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AutobootManagerTest {

    /** PrefsManager keeps the context of its first caller: each test starts and leaves a fresh install. */
    @Before
    @After
    public void freshInstall() throws Exception {
        // Each test starts clean because the cached PrefsManager is dropped both before and after
        // the test.
        FreshInstall.drop(PrefsManager.class);
    }

    /**
     * Installs pkg as a user app under /data/app, with every listed permission marked granted.
     */
    private static void install(String pkg, String label, String... permissions) {
        PackageInfo info = FreshInstall.packageInfo(pkg, label);
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "-1.apk";
        info.requestedPermissions = permissions;
        // The flags array is one entry per requested permission; with no permissions both arrays
        // are empty.
        info.requestedPermissionsFlags = new int[permissions.length];
        Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void listsTheAppsStartedAtBootAndOpensTheirDetail() throws Exception {
        // Only Alarm requests RECEIVE_BOOT_COMPLETED and Notes requests nothing, so exactly one
        // row is expected.
        install("com.example.alarm", "Alarm", Manifest.permission.RECEIVE_BOOT_COMPLETED);
        install("com.example.notes", "Notes");
        PackageAutobootActivity screen = Robolectric.buildActivity(PackageAutobootActivity.class,
                PackageAutobootActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The list may fill after setup returns, so the test waits for the row before asserting
        // the count.
        FreshInstall.await(() -> screen.getListView().getCount() == 1, 0);
        assertEquals(1, screen.getListView().getCount());

        shadowOf(screen.getListView()).performItemClick(0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // The detail screen is given the package only through the "package_name" extra.
        assertEquals("com.example.alarm", detail.getStringExtra("package_name"));
        ApkInfoActivity info = Robolectric.buildActivity(ApkInfoActivity.class, detail).setup().get();
        // The name may be filled after setup; "Alarm" is the label given to the installed
        // PackageInfo.
        FreshInstall.await(() -> ((TextView) info.findViewById(R.id.apk_name)).getText().length() > 0, 0);
        assertEquals("Alarm", ((TextView) info.findViewById(R.id.apk_name)).getText().toString());
    }
}
