/*
 * Runs once a root install is confirmed. It shows the progress dialog, titled for installing and
 * carrying the APK's label, then starts an InstallApkTask for the selected item and logs the
 * install event. InstallApkTask dismisses the dialog when it finishes.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.log.LogEvents;

class InstallConfirmListener implements DialogInterface.OnClickListener {
    final OpenApkClickListener owner;
    final Object[] apkInfo;

    InstallConfirmListener(OpenApkClickListener owner, Object[] apkInfo) {
        this.owner = owner;
        this.apkInfo = apkInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        owner.activity.progressDialog.setTitle(R.string.package_manager_label_installing);
        owner.activity.progressDialog.setMessage((String) apkInfo[0]);
        owner.activity.progressDialog.show();
        new InstallApkTask(owner.activity).execute();

        LogUtil.log(LogEvents.INSTALL_APK_FILE);
    }
}
