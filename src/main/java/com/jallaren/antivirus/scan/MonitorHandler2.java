/*
 * Handles message 300 for MonitorVirusTip; other message codes are ignored. It uses system-package
 * removal when FileSizeFormatter.isInstalled accepts the tip's file name, and a normal uninstall
 * otherwise. In either mode it handles every entry of virusInfoList when the tip came from
 * protection, or only the single virusInfo.
 */
package com.jallaren.antivirus.scan;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.packagemanager.JallaRenPackageManager;
import com.jallaren.util.FileSizeFormatter;

import java.util.ArrayList;

class MonitorHandler2 extends Handler
{
  final MonitorVirusTip tip;

  MonitorHandler2(MonitorVirusTip argTip)
  {
    this.tip = argTip;
  }

  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    if (paramMessage.what == 300) {
      boolean installInSystemRegion = FileSizeFormatter.isInstalled(this.tip.virusInfo.fileName, tip);

      if (installInSystemRegion) {
	int uninstallReturnValue;
	if (tip.isFromProtection) {
          for(ResultEntry info : (ArrayList<ResultEntry>) tip.virusInfoList){
		// A nonzero return sends that package to the tip's deleteVirusFile.
		uninstallReturnValue = JallaRenPackageManager.removeSystemPackage(info.apkPath, info.packageName);
		if(uninstallReturnValue != 0)
	        {
			this.tip.deleteVirusFile(info.packageName);
		}
		// The result is shown once, with the return value of the final list entry. An identity
		// check against the last element detects that entry.
		if(info == tip.virusInfoList.get(tip.virusInfoList.size() -1))
	        {
			this.tip.showUninstallResult(uninstallReturnValue);
		}
	  }
	} else{
		uninstallReturnValue =
	        JallaRenPackageManager.removeSystemPackage(this.tip.virusInfo.fullPath, this.tip.virusInfo.fileName);

		// For a single item, a nonzero return goes to deleteVirusFile, and only a zero return
		// shows the uninstall result.
		if(uninstallReturnValue != 0)
		  this.tip.deleteVirusFile(this.tip.virusInfo.fileName);
		else
		  this.tip.showUninstallResult(uninstallReturnValue);

	}
      }
      else {
	int uninstallReturnValue;
	if (tip.isFromProtection) {
          for(ResultEntry info : (ArrayList<ResultEntry>) tip.virusInfoList){
		uninstallReturnValue = JallaRenPackageManager.uninstall(info.packageName);

		if(uninstallReturnValue != 0)
	        {
			this.tip.deleteVirusFile(info.packageName);
		}
		if(info == tip.virusInfoList.get(tip.virusInfoList.size() -1))
	        {
			this.tip.showUninstallResult(uninstallReturnValue);
		}
	  }
	} else{
		uninstallReturnValue =
			JallaRenPackageManager.uninstall(this.tip.virusInfo.fileName);

		if(uninstallReturnValue != 0)
		  this.tip.deleteVirusFile(this.tip.virusInfo.fileName);
		else
		  this.tip.showUninstallResult(uninstallReturnValue);

	}

      }

    }
  }
}
