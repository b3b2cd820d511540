/*
 * Compares the device's current contact count with the count saved last time and records in the
 * contact preferences whether contacts were added.
 */
package com.jallaren.antivirus.services;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;

class ContactCountChecker implements Runnable {
    final ContactObserver owner;

    ContactCountChecker(ContactObserver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PreferenceStore contactPrefs = PrefsManager.getInstance(this.owner.service).contactPrefs;
        int savedContactNum = contactPrefs.getInt(BackupPref.contact_num, 0);
        int curContactNum = AntivirusHelper.getContactCount(this.owner.service.getApplicationContext());
        // A saved count of 0 is treated as "no baseline yet", so no change is flagged. Saved 10
        // and current 12 sets contactChanged, while a drop from 12 to 10 does not.
        if (curContactNum > savedContactNum && savedContactNum != 0) {
            contactPrefs.put(BackupPref.contactChanged, Boolean.valueOf(true));
        }

        // The current count is always stored, so the next check compares against this run.
        contactPrefs.put(BackupPref.contact_num, curContactNum);
    }
}
