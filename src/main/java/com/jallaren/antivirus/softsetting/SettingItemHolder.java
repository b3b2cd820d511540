/*
 * View holder stored as a row view's tag by SettingsAdapter, caching that row's title, description
 * and checkbox.
 */
package com.jallaren.antivirus.softsetting;

import android.widget.CheckBox;
import android.widget.TextView;

class SettingItemHolder {
    TextView title;

    TextView description;

    CheckBox checkBox;

    final SettingsAdapter adapter;

    SettingItemHolder(SettingsAdapter adapter) {
        this.adapter = adapter;
    }
}
