/*
 * Dialog button handler that shows an indeterminate, cancelable spinner on SettingsActivity and
 * starts a scan through the CloudOperationHelper singleton, with the activity passed to receive
 * the results.
 */
package com.jallaren.androidbackup.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.cloud2.CloudOperationHelper;
import com.jallaren.androidbackup.cloud2.ResultInfo;

import java.util.Vector;

class StartSyncDialogListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    StartSyncDialogListener(SettingsActivity paramActivity) {
        this.activity = paramActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The new dialog is kept in the activity's progressDialog field and replaces whatever that
        // field held before.
        this.activity.progressDialog = new ProgressDialog(this.activity.context);
        this.activity.progressDialog.setProgressStyle(0);
        this.activity.progressDialog.setMessage(this.activity.getString(StringResources.syncProgressMessage));
        this.activity.progressDialog.setCancelable(true);
        this.activity.progressDialog.setIndeterminate(true);
        this.activity.progressDialog.show();
        // Five ResultInfo entries, with consecutive ids from 10001 to 10005 and the string -1 in
        // each, form the request vector given to startScan.
        Vector localVector = new Vector();
        localVector.add(new ResultInfo(10001, "-1"));
        localVector.add(new ResultInfo(10002, "-1"));
        localVector.add(new ResultInfo(10003, "-1"));
        localVector.add(new ResultInfo(10004, "-1"));
        localVector.add(new ResultInfo(10005, "-1"));
        CloudOperationHelper localCloudOperationHelper = CloudOperationHelper.getInstance(this.activity.context);
        SettingsActivity localSettingsActivity = this.activity;
        localCloudOperationHelper.startScan(localVector, localSettingsActivity);
    }
}
