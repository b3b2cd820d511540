package com.jallaren.antivirus.packagemanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.GridItem;
import com.jallaren.antivirus.common.MembershipUtil;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The software manager opened from its home tile lists the user-installed apps; the row's
 * recycle icon hands the app to the system uninstaller and the list drops it once it is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftwareManagerTest {

    /** PrefsManager keeps the context of its first caller: each test starts and leaves a fresh install. */
    @Before
    @After
    public void freshInstall() throws Exception {
        FreshInstall.drop(PrefsManager.class);
    }

    public static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/" + pkg + "-1.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Behind the activation gate (the test's own call), the home grid's tile labelled label. */
    public static Intent openTile(int label) {
        ContentValues values = new ContentValues();
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(RuntimeEnvironment.getApplication(), values);
        MembershipUtil.setMember(RuntimeEnvironment.getApplication(), true);
        SlidePanel home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (home.getString(label).equals(((GridItem) grid.getAdapter().getItem(i)).getLabel())) {
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    private static List<String> listed(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.package_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsInstalledAppsAndDropsTheOneUninstalled() throws Exception {
        install("com.example.game", "Game");
        install("com.example.mail", "Mail");
        Intent open = openTile(R.string.software_manage);
        assertEquals(PackageInstalledActivity.class.getName(), open.getComponent().getClassName());
        PackageInstalledActivity screen = Robolectric.buildActivity(PackageInstalledActivity.class, open).setup().get();
        ListView list = screen.getListView();
        FreshInstall.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 0);
        assertEquals(List.of("Game", "Mail"), listed(list));

        list.getAdapter().getView(0, null, list).findViewById(R.id.recycle_icon).performClick();
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("com.example.game", uninstall.getData().getSchemeSpecificPart());

        // The system uninstaller removes it and announces the removal.
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).removePackage("com.example.game");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.game", null)));
        FreshInstall.await(() -> list.getAdapter().getCount() == 1, 0);
        assertEquals(List.of("Mail"), listed(list));
    }

    @Test
    public void sdManagerListsTheApkFilesOnExternalStorage() throws Exception {
        // The app's own packed resources (manifest and all) are an APK the parser reads.
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
        Files.copy(new File("target/app.ap_").toPath(), new File(downloads, "antivirus.apk").toPath());
        Files.write(new File(downloads, "notes.txt").toPath(), new byte[] { 1 });

        Intent open = openTile(R.string.package_manager_sdcard_pkg_manager);
        PackageSDActivity screen = Robolectric.buildActivity(PackageSDActivity.class, open).setup().get();
        FreshInstall.await(() -> screen.items.size() >= 1, 0);
        assertEquals(1, screen.items.size());
        PackageListItem apk = (PackageListItem) screen.items.get(0);
        assertEquals("com.nqmobile.antivirus20.retail", apk.getPackageName());
        assertEquals(new File(downloads, "antivirus.apk").getAbsolutePath(), apk.path);
    }
}
