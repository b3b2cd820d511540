package com.jallaren.antivirus.packagemanager;

import android.content.ContentValues;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The software manager opened from its home tile lists the user-installed apps; the row's
 * recycle icon hands the app to the system uninstaller and the list drops it once it is removed.
 * The SD-card manager's popup installs and deletes APK files; a batch backup ends in its dialog.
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
        PackageInfo info = FreshInstall.packageInfo(pkg, label);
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

    /** A package aapt makes from a manifest alone, as an APK file of another app on the card. */
    private static void apkOf(String pkg, File file) throws Exception {
        File manifest = new File(Files.createTempDirectory("apk").toFile(), "AndroidManifest.xml");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:versionName=\"2.0\"><application android:label=\"Notes\"/></manifest>");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", file.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
    }

    /** The row's arrow opens the action popup; its item labelled label is tapped. */
    private static void popupAction(PackageSDActivity screen, int row, int label) {
        ShadowLooper.idleMainLooper();
        screen.getListView().getChildAt(row).findViewById(R.id.expand_icon).performClick();
        ViewGroup tracks = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tracks);
        for (int i = 0; i < tracks.getChildCount(); i++) {
            TextView title = (TextView) tracks.getChildAt(i).findViewById(R.id.title);
            if (title != null && screen.getString(label).equals(title.getText().toString())) {
                tracks.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no popup item " + screen.getString(label));
    }

    @Test
    public void sdManagerListsTheApkFilesAndItsPopupInstallsOneAndDeletesAnother() throws Exception {
        // The app's own packed resources (manifest and all) are an APK the parser reads.
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
        File own = new File(downloads, "antivirus.apk");
        Files.copy(new File("target/app.ap_").toPath(), own.toPath());
        File notes = new File(downloads, "notes.apk");
        apkOf("com.example.notes", notes);
        Files.write(new File(downloads, "notes.txt").toPath(), new byte[] { 1 });

        Intent open = openTile(R.string.package_manager_sdcard_pkg_manager);
        PackageSDActivity screen = Robolectric.buildActivity(PackageSDActivity.class, open).setup().get();
        FreshInstall.await(() -> screen.items.size() >= 2, 0);
        assertEquals(2, screen.items.size());
        int ownRow = "com.nqmobile.antivirus20.retail".equals(((PackageListItem) screen.items.get(0)).getPackageName()) ? 0 : 1;
        assertEquals(own.getAbsolutePath(), ((PackageListItem) screen.items.get(ownRow)).path);

        // without root, install hands the file to the system installer
        popupAction(screen, 1 - ownRow, R.string.label_install);
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(notes), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        popupAction(screen, ownRow, R.string.btn_package_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FreshInstall.await(() -> screen.items.size() == 1, 0);
        assertFalse(own.exists());
        assertTrue(notes.exists());
        assertEquals("com.example.notes", ((PackageListItem) screen.items.get(0)).getPackageName());
    }

    /** The installed list from its tile, then its menu's batch backup (offered on a rooted phone): the list in backup mode. */
    private PackageInstalledActivity openBatchBackup() throws Exception {
        PackageInstalledActivity list = Robolectric.buildActivity(PackageInstalledActivity.class,
                openTile(R.string.software_manage)).setup().get();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.backup_by_group));
        PackageInstalledActivity backup = Robolectric.buildActivity(PackageInstalledActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        FreshInstall.await(() -> backup.appsLoaded, 0);
        return backup;
    }

    @Test
    public void batchBackupWithoutRootEndsInTheFailureDialog() throws Exception {
        install("com.example.game", "Game");
        install("com.example.mail", "Mail");
        // a card with room for the backup
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 800, 800);
        PackageInstalledActivity backup = openBatchBackup();
        ListView rows = backup.getListView();
        for (int i = 0; i < 2; i++) {
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.package_checkbox).performClick();
        }
        backup.findViewById(R.id.btn_function).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String failed = backup.getString(R.string.pm_backup_failed);
        assertTrue(FreshInstall.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog
                instanceof AlertDialog && failed.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))), 0));
    }

    @Test
    public void romManagerWithoutRootOutlivesTheInstalledCountBroadcast() throws Exception {
        // Without root the ROM manager has no count tabs; the installed list's count must not crash it.
        install("com.example.game", "Game");
        // as the home grid's ROM manager tile opens it
        Intent rom = SoftwareManageActivity.newIntent(RuntimeEnvironment.getApplication()).putExtra("softwareActivityType", 1);
        SoftwareManageActivity manager = Robolectric.buildActivity(SoftwareManageActivity.class, rom).setup().get();
        PackageInstalledActivity list = Robolectric.buildActivity(PackageInstalledActivity.class,
                openTile(R.string.software_manage)).setup().get();
        assertTrue(FreshInstall.await(() -> list.appsLoaded, 0));
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isFinishing());
    }

    @Test
    public void batchBackupOfAnAppUninstalledWhileConfirmingEndsInTheCompletedDialog() throws Exception {
        // The only checked app goes away under the confirm dialog; backing up the empty list must not crash.
        install("com.example.game", "Game");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInstalledActivity backup = openBatchBackup();
        ListView rows = backup.getListView();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.package_checkbox).performClick();
        backup.findViewById(R.id.btn_function).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).removePackage("com.example.game");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.game", null)));
        assertTrue(FreshInstall.await(() -> rows.getAdapter().getCount() == 0 && backup.scanTask == null, 0));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String done = backup.getString(R.string.package_manager_backup_softwares_completed, 0);
        assertTrue(FreshInstall.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog
                instanceof AlertDialog && done.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))), 0));
    }

    /**
     * A backup of the notes app, checked in the backed-up list opened in group delete mode, as its
     * menu does; under the confirm dialog the backup file goes (the list is not told).
     */
    private static PackageBackupedActivity openGroupDeleteAndLoseTheBackup() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File notes = new File(JallaRenPackageManager.BACKUP_DIR, "nonromapp/com.example.notes.apk");
        notes.getParentFile().mkdirs();
        apkOf("com.example.notes", notes);
        PackageBackupedActivity screen = Robolectric.buildActivity(PackageBackupedActivity.class,
                PackageBackupedActivity.createBackupIntent(RuntimeEnvironment.getApplication())
                        .putExtra("BackupMode", 2)).setup().get();
        ListView rows = screen.getListView();
        FreshInstall.await(() -> rows.getAdapter().getCount() == 1, 0);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.package_checkbox).performClick();
        screen.findViewById(R.id.btn_function).performClick();
        notes.delete();
        return screen;
    }

    @Test
    public void groupDeleteOfABackupWhoseCardWentWhileConfirmingFinishes() throws Exception {
        // The only checked backup goes with the card under the confirm dialog; deleting the empty list must not crash.
        PackageBackupedActivity screen = openGroupDeleteAndLoseTheBackup();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        assertTrue(FreshInstall.await(() -> screen.getListView().getAdapter().getCount() == 0, 0));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(FreshInstall.await(screen::isFinishing, 0));
    }

    @Test
    public void groupDeleteOfABackupThatCanNoLongerBeReadSaysTheDeleteFailed() throws Exception {
        // the backup that went reads as no package
        PackageBackupedActivity screen = openGroupDeleteAndLoseTheBackup();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String failed = screen.getString(R.string.pm_delete_failed);
        assertTrue(FreshInstall.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog
                instanceof AlertDialog && failed.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))), 0));
        assertFalse(screen.isFinishing());
    }
}
