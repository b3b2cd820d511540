/*
 * When the report dialog is cancelled, this clears and drops the activity's upload task if there
 * is one, then shows a long toast saying the operation was cancelled.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;

class ReportCancelListener implements DialogInterface.OnCancelListener {
    final ReportApkActivity activity;

    ReportCancelListener(ReportApkActivity actv) {
        activity = actv;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        if (activity.uploadTask != null) {
            activity.uploadTask.clearState();
            // Nulling the field makes ReportHandler create a fresh uploader for the next report.
            activity.uploadTask = null;
        }

        Toast.makeText(
                activity.getApplicationContext(),
                activity.getString(R.string.general_operation_cancel),
                Toast.LENGTH_LONG).show();
    }
}
