/*
 * When its dialog is cancelled, this listener releases the CloudUploadManager instance it gets for
 * the activity.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;

class ApkInfoCloudCancelListener implements DialogInterface.OnCancelListener {
    final ApkInfoActivity activity;

    ApkInfoCloudCancelListener(ApkInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * This runs only on cancel, for example the back key, and not on a button click. The dialog
     * object passed in is not used.
     */
    public void onCancel(DialogInterface dialog) {
        CloudUploadManager.getInstance(activity).release();
    }

}
