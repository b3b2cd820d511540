/*
 * Deletes the rows selected on the result screen on a background thread, then messages the
 * screen's uiHandler. Rows of type 0 are files and are deleted from storage. Every other type is
 * uninstalled as a package, and each deletion is logged with its kind.
 */
package com.jallaren.antivirus.scan;

import android.os.Message;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;

class ScanResultDeleteTask implements Runnable {
	final ScanResultDeleteConfirmListener owner;

	ScanResultDeleteTask(ScanResultDeleteConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		AppItem m;

		// size() is read on each pass; null rows and unselected rows are skipped.
		for (int i = 0; i < owner.owner.resultRows.size(); ++i) {
			m = (AppItem) owner.owner.resultRows.get(i);
			if (m == null) {
				continue;
			} else if (m.selected) {
				if (m.type == 0) {
					ScanResult.deleteVirusFile(m.fullPath);
					m.fileMissing = true;

					// The guidetomember flag is set for each deleted file unless scanFrom is 1.
					if (ScanResult.scanFrom != 1) {
						PreferenceStore preferences = PrefsManager
								.getInstance(owner.owner).jallarenPrefs;
						preferences.putBoolean(GeneralPref.guidetomember, true);
					}
					// log
					LogUtil.log(LogEvents.VIRUS_DELETE, "1", "1", "1");
					ActivityHolder.showMessage(owner.owner, LogEvents.VIRUS_DELETE, "1",
							"1", "1");
				} else {
					ScanResult.uninstallVirusPackage(m.packageName, owner.owner);
					LogUtil.log(LogEvents.VIRUS_DELETE, "1", "2", String.valueOf(m.securityLevel));
					ActivityHolder.showMessage(owner.owner, LogEvents.VIRUS_DELETE, "1",
							"2", String.valueOf(m.securityLevel));
				}
			} else {
				continue;
			}

		}
		// The message carries no data; it only marks that the loop has finished.
		Message msg = new Message();
		owner.owner.uiHandler.sendMessage(msg);
	}
}
