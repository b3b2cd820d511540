/*
 * Delete button handler for MonitorVirusTip. It removes the flagged files from disk, logs the
 * removal, shows a toast, and resets the traffic notification to the tip's slide-panel intent. It
 * then lowers the stored count of undeleted viruses, may open ShowShareListActivity with the
 * detected virus names, and finally finishes the tip.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.jallaren.antivirus.ShowShareListActivity;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.util.ArrayList;

class MonitorDeleteListener implements DialogInterface.OnClickListener
{
  final MonitorVirusTip tip;

  MonitorDeleteListener(MonitorVirusTip argTip)
  {
    this.tip = argTip;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // When isFromSd is set, every path in fullPaths is deleted; otherwise only virusInfo.fullPath
    // is deleted. Missing files are skipped, and delete results are not checked.
    if (tip.isFromSd) {
      for(String filePath : (ArrayList<String>) tip.fullPaths){
        File file = new File(filePath);
	if (file.exists()){
          file.delete();
	}
      } 
    }else {
      File file = new File(this.tip.virusInfo.fullPath);
      if (file.exists()){
        file.delete();
      }
    }

    LogUtil.log(LogEvents.monitorVirusRemoved);
    Toast.makeText(this.tip.getApplicationContext(), this.tip.getString(R.string.text_monitor_file_has_deleted), Toast.LENGTH_SHORT).show();
    TrafficNotifier.setTrafficIntentAndNotify(this.tip.getApplicationContext(), this.tip.slidePanelIntent, this.tip.getString(R.string.jallaren_mobile_security), false);
    PrefsManager p = PrefsManager.getInstance(this.tip);

    PreferenceStore store = p.jallarenPrefs;
    int virusNum = store.getInt(GeneralPref.nodeletevirusnum);

    // The stored count drops by virusCount and is clamped at zero. For example, 2 stored minus 3
    // removed stores 0, not -1.
    store.put(GeneralPref.nodeletevirusnum, virusNum - tip.virusCount < 0 ? 0 : virusNum - tip.virusCount);

    boolean sendShareIntent = false;
    // The share screen opens for two or more names, or for a single name that does not contain
    // EICAR in any case. With a null or empty list it never opens.
    if ((this.tip.virusNames != null) && (this.tip.virusNames.size() > 0)) {
      if (this.tip.virusNames.size() == 1) {
        String virusName = (String)this.tip.virusNames.get(0);
	virusName = virusName.toUpperCase();
	if (virusName.indexOf("EICAR") < 0)
	  sendShareIntent = true;
      } else {
	sendShareIntent = true;
      }
      if (sendShareIntent == true) {
	Intent intent = new Intent(this.tip, ShowShareListActivity.class);
	intent.putStringArrayListExtra("viruslist", this.tip.virusNames);
	this.tip.startActivity(intent);
      }
    }

    this.tip.finish();
  }
}
