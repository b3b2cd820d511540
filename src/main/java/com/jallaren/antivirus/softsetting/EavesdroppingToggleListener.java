/*
 * Flips the protection screen's in-memory enabled flag, stores false under the eavesdropping
 * preference key, then asks the screen to redraw its switch from the updated state.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.ProtectionPref;

class EavesdroppingToggleListener implements DialogInterface.OnClickListener {
    final EavesdroppingPhondProtection protection;

    EavesdroppingToggleListener(EavesdroppingPhondProtection protection) {
        this.protection = protection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        protection.protectionEnabled = !protection.protectionEnabled;
        protection.settings.putBoolean(
                ProtectionPref.prevent_eavesdropping_protection, false);
        protection.refreshSwitchView();
    }
}
