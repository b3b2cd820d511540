/*
 * Handles messages for the report activity on the looper of the thread that created it. Message 10
 * carries the server URL: the handler writes the apk path and package name to the upload info
 * file, then starts an upload with a reset ApkReportUploader and a report URL that marks system
 * apps. Messages 1001 and 1002 close the dialogs and show a short failure toast. Message 1200
 * shows a confirm dialog when the reply asks for the apk and a report was just submitted. Any code
 * goes on to Handler's own handleMessage afterwards.
 */
package com.jallaren.antivirus.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jallaren.antivirus.cloud.model.ApkReportUploader;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

class ReportHandler extends Handler {
    final ReportApkActivity activity;

    ReportHandler(ReportApkActivity actv) {
        activity = actv;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 10:
            // A null URL ends the report: the handler shows a failure toast, dismisses the dialogs
            // and finishes the activity.
            if (msg.obj == null) {
                Toast.makeText(
                        activity.getApplicationContext(),
                        activity.getString(R.string.report_failed),
                        Toast.LENGTH_LONG).show();
                activity.dismissDialogs();
                activity.finish();
                break;
            }
            try {
                String url = msg.obj.toString();
                ApkReportUploader.writeUploadInfo(activity.getUploadInfoPath(), activity.apkPath.getBytes(), activity.packageName.getBytes());
                // The uploader is created once and reused; clearState resets it before every new
                // upload.
                if (activity.uploadTask == null)
                    activity.uploadTask = new ApkReportUploader(activity.getApplicationContext(), activity);
                activity.uploadTask.clearState();

                // System apps get valueOneAlt as the last URL argument, and other apps get
                // valueZero.
                boolean isSys = FileSizeFormatter
                        .isSystemApp(activity.packageName, activity);

                activity.uploadTask.startUpload(null, ApkReportUploader.buildReportUrl(
                                url,
                                activity.getApplicationContext(),
                                AppConstants2.valueOne,
                                isSys ? AppConstants2.valueOneAlt : AppConstants2.valueZero));
            } catch (Exception e) {
                // Any exception while writing the info file or starting the upload drops the
                // uploader, dismisses the dialogs, shows the failure toast and finishes the
                // activity.
                activity.dismissDialogs();
                if (activity.uploadTask != null) {
                    activity.uploadTask.clearState();
                    activity.uploadTask = null;
                }

                activity.dismissDialogs();
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(R.string.report_failed),
                        Toast.LENGTH_LONG).show();
                activity.finish();
            }
            break;
        case 1001:
            activity.dismissDialogs();
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.report_failed),
                    Toast.LENGTH_SHORT).show();
            break;
        case 1002:
            activity.dismissDialogs();
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.report_failed),
                    Toast.LENGTH_SHORT).show();
            break;
        case 1200:
            // The progress dialog is closed only if it is still showing.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            Bundle bundle = msg.getData();
            // Only a report submitted through ReportClickListener, which sets checked, can open
            // the confirm dialog; checked is reset afterwards whatever the reply was.
            if (bundle != null && activity.checked) {
                String needUrl = bundle.getString("apkIsNeed");
                String reportUrl = bundle.getString("reportUrl");
                // apkIsNeed is compared with "true" case-insensitively, and a reportUrl is still
                // required.
                if (needUrl.equalsIgnoreCase("true")) {
                    if (reportUrl != null) {
                        activity.showConfirmDialog(reportUrl);
                    }
                }
            }
            activity.checked = false;
            break;
        }
        super.handleMessage(msg);

    }

}
