/*
 * Forwards a click on the phone number region row's checkbox to the adapter's setting object,
 * which flips region display.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

class RegionClickListener implements View.OnClickListener {
    final SettingsAdapter2 adapter;

    RegionClickListener(SettingsAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.setting.toggleRegionShowState();
    }
}
