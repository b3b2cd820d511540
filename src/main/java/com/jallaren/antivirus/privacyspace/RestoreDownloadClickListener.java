/*
 * Resumes or starts the vault download. When a network is available, it creates the shared task on
 * first use, starts it, and on success swaps the resume button for pause.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.download.DownloadTask;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.util.DeviceInfo;
import com.nqmobile.antivirus20.retail.R;

class RestoreDownloadClickListener implements View.OnClickListener {
    final PrivacySpaceDownload activity;

    RestoreDownloadClickListener(PrivacySpaceDownload activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (!DeviceInfo.isNetworkAvailable(activity)) {
                Toast.makeText(activity.getApplicationContext(), R.string.no_network_for_downloading,
                        Toast.LENGTH_SHORT).show();
            } else {
                Logger.logVerbose("Hello", "about to restore...");
                if (null == PrivacySpaceDownload.downloadTask) {
                    PrivacySpaceDownload.downloadTask = new DownloadTask(activity,
                            "http://downloads.example/pkgs/app.apk", PrivacySpaceDownload.apkPath);
                }
                // When start fails, result code 18 is reported only if the download directory
                // cannot be ensured; otherwise the UI is left unchanged.
                if (!PrivacySpaceDownload.downloadTask.start()) {
                    if (!activity.ensureDownloadDir()) {
                        activity.onResult(18);
                    }
                } else {
                    activity.stateText.setText(R.string.tip_downloading);
                    activity.restoreButton.setVisibility(View.GONE);
                    activity.pauseButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any exception is only logged with its cause, so the screen keeps its previous state.
            Logger.logVerbose(activity.tag, "Exception:" + e.getCause());
        }
    }
}
