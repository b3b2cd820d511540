/*
 * Handles taps on the introduction screen's action row. An installed vault opens through
 * FirstDialogActivity. When AntivirusHelper.isFeatureEnabled is true, the app store page is
 * opened, with the in-app download screen as the fallback. Otherwise an already downloaded APK is
 * installed; if there is none, the download screen starts once network and storage checks pass.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.FirstDialogActivity;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.util.DeviceInfo;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;

class MemberIntroduceClickListener implements View.OnClickListener {
    final PrivacyMemberIntroduce activity;

    MemberIntroduceClickListener(PrivacyMemberIntroduce activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PackageInfo pi = FileSizeFormatter.getPackageInfo(activity, PrivacySpaceDownload.PACKAGE_NAME);
        if (null != pi) {
            Intent intent = new Intent(activity, FirstDialogActivity.class);
            intent.putExtra("secretbox", "secretbox");
            activity.startActivity(intent);
            activity.finish();
        } else if (AntivirusHelper.isFeatureEnabled(activity)) {
            // If no app handles the market: URI, startActivity throws and the catch opens
            // PrivacySpaceDownload instead; either way this screen then finishes.
            try {
                Uri uri = Uri.parse("market://details?id=" + PrivacySpaceDownload.PACKAGE_NAME);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(i);
            } catch (Exception e) {
                Intent intent = new Intent(activity, PrivacySpaceDownload.class);
                activity.startActivity(intent);
            }
            activity.finish();
            LogUtil.log(LogEvents.VAULT_DOWNLOAD_CLICK);
        } else {
            if (new File(PrivacySpaceDownload.apkPath).exists()) {
                // A false result means the APK failed validation and was deleted, so the label
                // falls back from install to the download text.
                if (!PrivacyMemberIntroduce.checkInstallPermission(activity)) {
                    activity.refreshActionText();
                }
            } else {
                // Each failed check shows a short toast and leaves this screen open; the download
                // screen starts only when both network and external storage are available.
                if (!DeviceInfo.isNetworkAvailable(activity)) {
                    Toast.makeText(activity.getApplicationContext(), R.string.no_network_for_downloading,
                            Toast.LENGTH_SHORT).show();
                } else if (!PrivacyMemberIntroduce.isExternalStorageMounted()) {
                    Toast.makeText(activity.getApplicationContext(), R.string.no_sdcard_to_install,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(activity, PrivacySpaceDownload.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
            LogUtil.log(LogEvents.VAULT_DOWNLOAD_CLICK);
        }

    }
}
