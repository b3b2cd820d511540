/*
 * Forwards a click on the auto-start row's checkbox to the adapter's setting object, which flips
 * the auto-start option.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

class AutoStartClickListener implements View.OnClickListener {
    final SettingsAdapter2 adapter;

    AutoStartClickListener(SettingsAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.setting.toggleAutoStart();
    }
};
