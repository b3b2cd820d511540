/*
 * Scans one newly written file and raises an alert if the scan engine names a virus. It runs on
 * the thread that DirectoryWatcher.scanFileAsync starts, waits two seconds, and scans only when no
 * other ScanEngine run is counted as active. On a hit it sets the hasVirus preference, posts a
 * notification that opens SlidePanel, raises the undeleted-virus count, and opens MonitorVirusTip
 * with the file details.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;

import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.nqmobile.antivirus20.retail.R;

class VirusAlertTask implements Runnable {
    final String path;
    final DirectoryWatcher owner;

    VirusAlertTask(DirectoryWatcher owner, String path) {
        this.owner = owner;
        this.path = path;
    }
    
    public void run() {
        try {
            boolean isVirus = false;
            String virusName = null;

            // The file name is the last path segment: "/sdcard/a/x.apk" splits into "", "sdcard",
            // "a", "x.apk", giving "x.apk".
            String[] sFile = path.split("/");
            String fileName = null;
            if (sFile != null) {
                fileName = sFile[sFile.length-1];

                if (fileName != null) {
                    try {
                        // An interrupt only prints the stack trace; the scan still goes ahead.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // While another scan is running the file is skipped, and nothing is queued to
                    // retry it.
                    if (ScanEngine.getRunningCount() <= 0) {
                        ScanEngine engine = new ScanEngine(owner.context);
                        // scanFile returns the virus name, or null when the file is clean.
                        virusName = engine.scanFile(path);
                        
                        if (virusName != null) isVirus = true;
                        
                        if (isVirus) { // virus result
                            PreferenceStore ps = PrefsManager.getInstance(owner.context)
                                                             .jallarenPrefs;
                            ps.putBoolean(GeneralPref.hasVirus, true);
                            
                            Intent intent = new Intent(owner.context, SlidePanel.class);
                            intent.putExtra("hasVirus", true); //$NON-NLS-1$
                            TrafficNotifier.setTrafficIntentAndNotify(owner.context, 
                                                                      intent, owner.context.getString(R.string.text_monitor_virus_scan_tip, 1), 
                                                                      true);
                            
                            int no_del_num = ps.getInt(GeneralPref.nodeletevirusnum);
                            // Read then written back, so the count rises by one for each detected
                            // file.
                            ps.putInt(GeneralPref.nodeletevirusnum, no_del_num + 1);
                            
                            Intent intent2 = new Intent(owner.context, MonitorVirusTip.class);
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                            // context that is not an Activity.
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                             | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent2.putExtra("fileName", fileName);
                            intent2.putExtra("fullPath", path);
                            intent2.putExtra("virusName", virusName);
                            intent2.putExtra("type", 1);

                            owner.context.startActivity(intent2);
                            
                            LogWriter.write(110, "", virusName,
                                    "", owner.context.getFilesDir().getPath());     
                        }
                        // This counter is added for every scanned file, clean or not.
                        LogWriter.addCount(1,
                                        1, "",
                                        owner.context.getFilesDir().getPath());
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
