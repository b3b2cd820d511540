/*
 * On a dialog button click, counts one more showing of the member hint on supported devices, then
 * starts the charge processor with the stored request code.
 */
package com.jallaren.antivirus.securityreport;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.SecurityReportPref;
import com.jallaren.util.DeviceInfo;

class ShowMemberHintClickListener implements DialogInterface.OnClickListener {
    final SecurityReportPanel activity;
    final int requestCode;

    ShowMemberHintClickListener(final SecurityReportPanel securityReportPanel, final int i) {
        this.activity = securityReportPanel;
        this.requestCode = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        if (DeviceInfo.isSupported(this.activity.activity)) {
            PreferenceStore prefs = PrefsManager.getInstance(this.activity.activity).securityReportPrefs;
            // Read, increment, write: with no stored value the default of 1 makes the first write
            // 2.
            prefs.put(SecurityReportPref.security_report_show_member_hint_count, prefs.getInt(SecurityReportPref.security_report_show_member_hint_count, 1) + 1);
        }
        // Called whether or not the device is supported, with null as the second argument.
        ChargeManager.startProcessorFallback(this.activity.activity, null, this.requestCode);
    }
}
