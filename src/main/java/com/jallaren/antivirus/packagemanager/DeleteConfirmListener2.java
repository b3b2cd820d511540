/*
 * Runs once deletion is confirmed. It shows the progress dialog, titled for deleting and carrying
 * the APK's label, then starts a DeleteApkTask for the selected item and logs the event with that
 * label. DeleteApkTask dismisses the dialog when it finishes.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.log.LogEvents;
import com.nqmobile.antivirus20.retail.R;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
    final DeleteApkClickListener owner;
    final Object[] apkInfo;

    DeleteConfirmListener2(DeleteApkClickListener owner, Object[] apkInfo) {
        this.owner = owner;
        this.apkInfo = apkInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        owner.activity.progressDialog.setTitle(R.string.package_manager_label_deleting);
        owner.activity.progressDialog.setMessage((String) apkInfo[0]);
        owner.activity.progressDialog.show();
        new DeleteApkTask(owner.activity).execute();

        LogUtil.log(LogEvents.DELETE_APK_FILE, (String) apkInfo[0]);
    }
}
