/*
 * Caches one settings row's title, summary and checkbox views so getView can skip repeated
 * findViewById lookups.
 */
package com.jallaren.antivirus.softsetting;

import android.widget.CheckBox;
import android.widget.TextView;

class ViewHolder {
    final SettingsAdapter2 adapter;
    TextView titleView;
    TextView descView;
    CheckBox checkBox;

    ViewHolder(SettingsAdapter2 adapter) {
        this.adapter = adapter;
    }

};
