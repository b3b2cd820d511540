/*
 * Handles the install button on the download screen and picks one of three outcomes. If the vault
 * package is installed, it opens it through FirstDialogActivity. If the downloaded APK exists, it
 * starts installing it. Otherwise it shows a failure dialog.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.jallaren.antivirus.FirstDialogActivity;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;

class InstallVaultClickListener implements View.OnClickListener {
    final PrivacySpaceDownload activity;

    InstallVaultClickListener(PrivacySpaceDownload activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.logVerbose(activity.tag, "click install vault!");
        // The notification is cancelled and the shared task cleared, so the introduction screen no
        // longer redirects here.
        if (null != PrivacySpaceDownload.downloadTask) {
            PrivacySpaceDownload.downloadTask.cancelNotification();
            PrivacySpaceDownload.downloadTask = null;
        }
        PackageInfo pi = FileSizeFormatter.getPackageInfo(activity, PrivacySpaceDownload.PACKAGE_NAME);
        if (null != pi) {
            Intent intent = new Intent(activity, FirstDialogActivity.class);
            intent.putExtra("secretbox", "secretbox");
            activity.startActivity(intent);
            activity.finish();
        } else if (new File(PrivacySpaceDownload.apkPath).exists()) {
            // checkInstallPermission returns false only when the APK failed validation and was
            // deleted, so the activity is asked to re-check the vault state.
            if (!PrivacyMemberIntroduce.checkInstallPermission(activity)) {
                activity.checkVaultInstalled();
            }
        } else {
            // The dialog's only button has a null listener, so tapping it just dismisses the
            // dialog and leaves the download screen open.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getResString(R.string.install_vault_failed))
                    .setMessage(activity.getResString(R.string.install_vault_failed_tip))
                    .setPositiveButton(activity.getResString(R.string.install_vault_confirm), null)
                    .show();
        }
    }
}
