/*
 * Ignore button handler for MonitorVirusTip. It logs the ignore, and for dialog types 100 and 101
 * it also logs an install response of "1" with the file name. It then closes the tip and sets the
 * security-report flag to check viruses.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.SecurityReportPref;

class MonitorIgnoreListener implements DialogInterface.OnClickListener
{
  final MonitorVirusTip tip;

  MonitorIgnoreListener(MonitorVirusTip argTip)
  {
    this.tip = argTip;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    LogUtil.log(LogEvents.monitorVirusIgnored);
    if ((this.tip.dialogType == 100) || (this.tip.dialogType == 101))
    {
      LogUtil.log(LogEvents.monitorInstallResponse, "1", this.tip.virusInfo.fileName);
    }

    this.tip.finish();
    PrefsManager.getInstance(this.tip).securityReportPrefs.put(SecurityReportPref.security_report_check_virus, true);
  }
}
