/*
 * Captures a set of storage sizes when a sync dialog is built. On click it resets the shared cloud
 * helper and then starts the personal screen's sync flow with those sizes.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

import com.jallaren.androidbackup.cloud2.CloudOperationHelper;

class PersonalSyncDialogClickListener implements DialogInterface.OnClickListener {


    final PrivacyCloudPersonal personal;

    /**
     * The sizes are fixed at construction, so the flow uses the values captured when the dialog
     * was set up, not values read at click time.
     */
    final long usedSize;
    final long cacheSize;
    final long photoSize;
    final long videoSize;
    final long appSize;
    final long musicSize;
    final long documentSize;
    final long otherSize;

    PersonalSyncDialogClickListener(PrivacyCloudPersonal personal, long usedSize, long cacheSize, long photoSize, long videoSize, long appSize, long musicSize, long documentSize, long otherSize) {
        this.personal = personal;
        this.usedSize = usedSize;
        this.cacheSize = cacheSize;
        this.photoSize = photoSize;
        this.videoSize = videoSize;
        this.appSize = appSize;
        this.musicSize = musicSize;
        this.documentSize = documentSize;
        this.otherSize = otherSize;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CloudOperationHelper helper = CloudOperationHelper.getInstance(personal);
        // The helper is reset before the flow starts, so the flow finds it in its reset state
        // rather than in whatever state an earlier operation left.
        helper.resetState();
        PrivacyCloudPersonal.startSyncFlow(personal, usedSize, cacheSize, photoSize, videoSize, appSize, musicSize, documentSize, otherSize, false, true, true);
    }
}
