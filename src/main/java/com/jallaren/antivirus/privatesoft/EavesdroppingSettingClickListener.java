/*
 * Opens the eavesdropping-protection settings screen when tapped. It then records the tap together
 * with the current prevent-eavesdropping preference, as "1" when the preference is on and "0" when
 * it is off.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.antivirus.softsetting.EavesdroppingPhondProtection;

class EavesdroppingSettingClickListener implements
        View.OnClickListener {
    final PrivacyProtection privacyProtection;

    EavesdroppingSettingClickListener(PrivacyProtection protection) {
        this.privacyProtection = protection;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.privacyProtection,
                EavesdroppingPhondProtection.class);
        this.privacyProtection.startActivity(intent);
        // The preference defaults to true, so a store with no saved value reports "1".
        PreferenceStore store = PrefsManager
                .getInstance(
                        this.privacyProtection.getApplicationContext()).settingPrefs;
        LogUtil.log(
                LogEvents.EAVESDROPPING_SETTING_CLICK,
                store.getBoolean(ProtectionPref.prevent_eavesdropping_protection,
                        Boolean.valueOf(true)) ? String
                        .valueOf(1) : String.valueOf(0));
        // Reads the same preference a second time and sends the same flag with the fixed code
        // "1318" through ActivityHolder. Both records are made only after the settings screen has
        // been requested.
        ActivityHolder.showMessage(
                this.privacyProtection,
                "1318",
                store.getBoolean(ProtectionPref.prevent_eavesdropping_protection,
                        Boolean.valueOf(true)) ? String
                        .valueOf(1) : String.valueOf(0));
    }
}
