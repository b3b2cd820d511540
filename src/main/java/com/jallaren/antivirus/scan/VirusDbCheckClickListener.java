/*
 * Handles the virus database check button. It writes log entry 120 and starts the ChargeManager
 * processor with flag 116. It then records VIRUS_DB_CHECK in both logs with the user type and
 * whether the server database is newer.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;

class VirusDbCheckClickListener implements View.OnClickListener {
    final ScanMain activity;

    VirusDbCheckClickListener(ScanMain activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        LogWriter.write(
                120,
                "", activity.getFilesDir().getPath());
        ChargeManager.startProcessorWithFlag(activity, null,
                116);
        
        String isChanged = "0";
        String dbVersionServer = MembershipUtil.getLatestVirusVersion(activity.getApplicationContext());
        // When no version is stored, the given default string is compared instead.
        String dbVersionLocal = PrefsAccessor.getStringWithDefault(activity, MainPref.virusDBVer, "2014042401");
        // Versions compare as strings, which matches numeric order only for digit strings of equal
        // length. isChanged becomes "1" only when the server string sorts after the local one, and
        // stays "0" when they are equal.
        if (dbVersionServer.compareTo(dbVersionLocal) > 0) {
        	isChanged = "1";
        }
        LogEvents.record(LogEvents.VIRUS_DB_CHECK, String.valueOf(MembershipUtil.getUserType(activity)), 
        		isChanged);
		LogUtil.log(LogEvents.VIRUS_DB_CHECK, String.valueOf(MembershipUtil.getUserType(activity)), 
				isChanged);
    }
}
