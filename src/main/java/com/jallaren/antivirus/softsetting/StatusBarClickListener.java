/*
 * Forwards a click on the status bar row's checkbox to the adapter's setting object, which flips
 * the status bar option.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

class StatusBarClickListener implements View.OnClickListener {
    final SettingsAdapter2 adapter;

    StatusBarClickListener(SettingsAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.setting.toggleStatusBar();
    }
}
