/*
 * Forwards a click on the call vibrate row's checkbox to the adapter's setting object, which flips
 * vibration on answer.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

class VibrateClickListener implements View.OnClickListener {
    final SettingsAdapter2 adapter;

    VibrateClickListener(SettingsAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.setting.toggleRemoteAnswerVibrate();
    }
}
