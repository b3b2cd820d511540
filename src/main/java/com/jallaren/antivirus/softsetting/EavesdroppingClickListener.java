/*
 * Forwards a click on the eavesdropping row's checkbox to the adapter's setting object, which
 * flips that option.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

class EavesdroppingClickListener implements View.OnClickListener {
    final SettingsAdapter2 adapter;

    EavesdroppingClickListener(SettingsAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.setting.togglePreventEavesdropping();
    }
}
