/*
 * When its dialog is cancelled, this listener releases the CloudUploadManager instance it gets for
 * the activity.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;

class ApkInfoDialogCancelListener implements DialogInterface.OnCancelListener {
    final ApkInfoActivity activity;

    ApkInfoDialogCancelListener(ApkInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * This acts only on cancellation, not on button presses. The dialog argument is ignored.
     */
    public void onCancel(DialogInterface dialog) {
        CloudUploadManager.getInstance(activity).release();
    }

}
