/*
 * Dialog cancel listener for the report activity: when the dialog is cancelled, it releases the
 * CloudUploadManager instance that getInstance returns for that activity.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;

class CloudCancelListener implements DialogInterface.OnCancelListener {
    final ReportApkActivity activity;

    CloudCancelListener(ReportApkActivity actv) {
        activity = actv;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        CloudUploadManager.getInstance(activity).release();
    }
}
