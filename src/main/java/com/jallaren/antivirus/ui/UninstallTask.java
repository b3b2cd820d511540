/*
 * Uninstalls one package off the UI thread and reports the outcome to RankDailyActivity. On a
 * rooted device, doInBackground looks up the package, then removes it with JallaRenPackageManager,
 * either as a system package by its apk path or as a normal package. onPostExecute closes the
 * activity's progress dialog and finishes the activity when the result is 0. On any other result
 * it opens the system uninstall screen for a normal app, or shows a failure dialog for a system
 * app.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.packagemanager.JallaRenPackageManager;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

class UninstallTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    private String packageName;

    /**
     * Stays -1 unless a root removal ran, so an unrooted device or an exception counts as a
     * failure.
     */
    private int uninstallResult = -1;

    private boolean isSystemApp = false;

    final RankDailyActivity activity;

    public UninstallTask(RankDailyActivity activity, Context context, String packageName) {
        this.activity = activity;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            if (CloudUploadManager.isRooted()) {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 16);
                String apkFilePath = pInfo.applicationInfo.sourceDir;
                boolean isSysApp = FileSizeFormatter.isSystemApp(pInfo.applicationInfo);
                if (isSysApp) {
                    isSystemApp = true;
                    uninstallResult = JallaRenPackageManager.removeSystemPackage(apkFilePath, packageName);
                } else {
                    uninstallResult = JallaRenPackageManager.uninstall(packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.progressDialog.dismiss();
        // Any non-zero result, including the initial -1, is a failure; a non-system app then falls
        // back to the uninstall screen, where the user confirms the removal.
        if (uninstallResult != 0) {
            if(!isSystemApp){
                Uri packageUri = Uri.fromParts("package", packageName, null);
                final Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                activity.startActivity(intent);
            }else{
                DialogUtil.showResMessage(activity, R.string.pm_uninstall_failed, R.string.title_warm_reminder, R.string.label_ok);
            }
            
        }else{
            activity.finish();
        }

    }

}
