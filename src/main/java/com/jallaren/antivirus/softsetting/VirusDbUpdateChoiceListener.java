/*
 * Stores the picked entry of choices as auto_update_virusdb_only_wifi, cancels the dialog, then
 * refreshes the adapter so the Wi-Fi update row shows the new text; which indexes choices, so
 * choices must match the listed items in order.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.ProtectionPref;

class VirusDbUpdateChoiceListener implements DialogInterface.OnClickListener {
    final SoftsecuritySetting settings;

    final int[] choices;

    VirusDbUpdateChoiceListener(SoftsecuritySetting settings, final int[] items) {
        this.settings = settings;
        this.choices = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.settings.virusDbSettings.putInt(ProtectionPref.auto_update_virusdb_only_wifi, choices[which]);
        dialog.cancel();
        this.settings.adapter.notifyDataSetChanged();
    }
}
