/*
 * Pauses the shared download task, if one exists, and switches the download screen's controls from
 * pause to resume.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;

import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

class PauseDownloadClickListener implements View.OnClickListener {
    final PrivacySpaceDownload activity;

    PauseDownloadClickListener(PrivacySpaceDownload activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.logVerbose("Hello", "about to pause...");
        if (null != PrivacySpaceDownload.downloadTask) {
            PrivacySpaceDownload.downloadTask.pause();
        }
        activity.stateText.setText(R.string.tip_downloading_paused);
        // RestoreDownloadClickListener swaps these two buttons back once the task starts again.
        activity.pauseButton.setVisibility(View.GONE);
        activity.restoreButton.setVisibility(View.VISIBLE);
        activity.restoreButton.setText(R.string.restore_download);


    }
}
