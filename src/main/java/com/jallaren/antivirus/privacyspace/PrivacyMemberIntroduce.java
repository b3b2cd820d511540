/*
 * Introduction screen for the vault app. Its label and tap action depend on whether the vault
 * package is installed and whether its APK is already downloaded. While a download task exists,
 * the screen hands straight over to PrivacySpaceDownload. The static helpers are shared with the
 * click listeners. checkInstallPermission either sends the user to UnknownResDialog, which leads
 * to the system settings, or starts the package installer on the downloaded APK.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.packagemanager.JallaRenPackageManager;
import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;

public class PrivacyMemberIntroduce extends Activity {
    private TextView actionText;
    /**
     * The listener calls refreshActionText, which uses actionText, so taps rely on onCreate having
     * set that field.
     */
    private View.OnClickListener clickListener = new MemberIntroduceClickListener(this);

    /**
     * Returns true when it showed the unknown-sources guide or launched the installer, and false
     * only when the APK failed validation. A missing setting reads as 0 and is treated as
     * disabled.
     */
    public static boolean checkInstallPermission(Context context) {
        Logger.logVerbose("PrivateMemberIntroduce", "oooooooook");
        // Installing from unknown sources is disabled: guide the user to the settings first
        if (Settings.Secure.getInt(context.getContentResolver(), "install_non_market_apps", 0) == 0) {
            Logger.logVerbose("PrivateMemberIntroduce", "POP UP dialog....");
            showUnknownSourcesDialog(context);
            return true;
        }
        return installApk(context);
    }

    public static void switchToSettingPage2(Context context) {
        Logger.logVerbose("PrivateMemberIntroduce", "switchToSettingPage()");
        Intent intent1;
        // From SDK 14 on, the security settings screen is opened by its action. Older versions
        // target the settings app's ApplicationSettings component directly.
        if (Build.VERSION.SDK_INT >= 14) {
            intent1 = new Intent("android.settings.SECURITY_SETTINGS");
        } else {
            intent1 = new Intent("Intent.ACTION_VIEW");
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.ApplicationSettings");
            intent1.setComponent(comp);
        }
        context.startActivity(intent1);
    }

    static boolean isExternalStorageMounted() {
        // The literal "mounted" is the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    private static boolean installApk(Context context) {
        boolean retval = false;
        Logger.logVerbose("PrivateMemberIntroduce", "be able to insatll third party sw....");
        // A valid APK is passed to the system installer as a file URI with the package-archive
        // MIME type. An invalid one is deleted, so the next tap starts a fresh download.
        if (JallaRenPackageManager.isValidApk(PrivacySpaceDownload.apkPath)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse("file://" + PrivacySpaceDownload.apkPath), "application/vnd.android.package-archive");
            context.startActivity(intent);
            Logger.logVerbose("PrivateMemberIntroduce", "End to install");
            retval = true;
        } else {
            File d = new File(PrivacySpaceDownload.apkPath);
            if (d.exists()) {
                d.delete();
            }
            Toast.makeText(context, R.string.install_vault_failed_tip, Toast.LENGTH_SHORT).show();
        }
        return retval;


    }

    private static void showUnknownSourcesDialog(Context context) {
        Intent intent = new Intent(context, UnknownResDialog.class);
        context.startActivity(intent);
    }

    void refreshActionText() {
        boolean antivirusInstalled = AntivirusHelper.isFeatureEnabled(this);
        // Label priority: an installed vault comes first. A downloaded APK counts only when the
        // feature flag is off, which matches the listener's install branch. Otherwise the download
        // label is shown.
        PackageInfo space = FileSizeFormatter.getPackageInfo(this, PrivacySpaceDownload.PACKAGE_NAME);
        if (null != space) {
            actionText.setText(getString(R.string.priv_goto_space));
        } else if (!antivirusInstalled && new File(PrivacySpaceDownload.apkPath).exists()) {
            actionText.setText(getString(R.string.label_install));
        } else {
            actionText.setText(getString(R.string.freedownload));
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.priv_member_introduce);

        // The early return skips view wiring for an activity that is already finishing.
        if (PrivacySpaceDownload.downloadTask != null) {
            Intent intent = new Intent(this, PrivacySpaceDownload.class);
            startActivity(intent);
            finish();
            return;
        }
        NotificationHelper.cancelNotification(this, 13);

        LinearLayout layout = (LinearLayout) findViewById(R.id.priv_goto_space);
        TextView tvStatus = (TextView) findViewById(R.id.priv_tv_upgrade);
        TextView acVUDel = (TextView) findViewById(R.id.activity_name);
        actionText = tvStatus;

        layout.setOnClickListener(clickListener);
        // This label is provisional: onResume runs after onCreate and replaces it through
        // refreshActionText.
        tvStatus.setText(R.string.priv_goto_space);
        acVUDel.setText(R.string.nq_secret_box_image_txt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshActionText();
    }
}
