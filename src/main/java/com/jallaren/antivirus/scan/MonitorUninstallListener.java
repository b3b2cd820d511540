/*
 * Uninstall button handler for MonitorVirusTip. On a rooted device it shows a progress dialog and
 * schedules UninstallTimerTask, which after 2 seconds posts message 300 to the tip's handler, the
 * code MonitorHandler2 acts on. Otherwise it calls the tip's deleteVirusFile directly for each
 * listed package or for the single file name. In every case it decrements the stored count of
 * undeleted viruses.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Timer;

class MonitorUninstallListener implements DialogInterface.OnClickListener
{
  final MonitorVirusTip tip;

  MonitorUninstallListener(MonitorVirusTip argTip)
  {
    this.tip = argTip;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    boolean rooted = CloudUploadManager.isRooted();
    LogUtil.log(LogEvents.monitorVirusRemoved);
    if ((this.tip.dialogType == 100) || (this.tip.dialogType == 101))
    {
      // Dialog types 100 and 101 log an install response of "0" here, the counterpart of the "1"
      // written on ignore.
      LogUtil.log(LogEvents.monitorInstallResponse, "0", this.tip.virusInfo.fileName);
    }

    if (rooted == true)
    {
      DialogUtil.showProgress(this.tip, this.tip.getResources().getString(R.string.app_name), this.tip.getResources().getString(R.string.package_manager_label_uninstalling));
      Timer timer = new Timer();
      timer.schedule(new UninstallTimerTask(this), 2000L);
    } else {
      if (tip.isFromProtection) {
        for(ResultEntry info : (ArrayList<ResultEntry>) tip.virusInfoList){
          this.tip.deleteVirusFile(info.packageName);
          this.tip.finish();
        }
      } else {
        this.tip.deleteVirusFile(this.tip.virusInfo.fileName);
      }
    }

    PreferenceStore store = PrefsManager.getInstance(this.tip).jallarenPrefs;
    int i = store.getInt(GeneralPref.nodeletevirusnum);

    // The decrement has no lower bound, so a stored 0 becomes -1.
    store.put(GeneralPref.nodeletevirusnum, --i);
  }
}
