/*
 * Handles the cancel button on the download screen: it discards any shared download task, shows
 * the cancelled state, then opens the introduction screen and closes this one.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

class CancelDownloadClickListener implements View.OnClickListener {
    final PrivacySpaceDownload activity;

    CancelDownloadClickListener(PrivacySpaceDownload activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.logVerbose("Hello", "about to cancel...");
        // Clearing the static field matters because PrivacyMemberIntroduce.onCreate sends the user
        // back to the download screen while it is non-null.
        if (null != PrivacySpaceDownload.downloadTask) {
            PrivacySpaceDownload.downloadTask.reset();
            PrivacySpaceDownload.downloadTask.deleteFiles();
            PrivacySpaceDownload.downloadTask = null;
        }
        activity.stateText.setText(R.string.cancel_download);
        activity.sizeText.setText("");
        Logger.logVerbose("Hello", "about to delete downloads...");

        Intent intent1 = new Intent(activity, PrivacyMemberIntroduce.class);
        activity.startActivity(intent1);
        activity.finish();
    }
}
