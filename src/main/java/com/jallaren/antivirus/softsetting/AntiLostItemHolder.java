/*
 * View holder for one list row, caching its title, description and checkbox together with the
 * AntiLostSetting it belongs to.
 */
package com.jallaren.antivirus.softsetting;

import android.widget.CheckBox;
import android.widget.TextView;

class AntiLostItemHolder {
    TextView title;

    TextView description;

    CheckBox checkBox;

    final AntiLostSetting settings;

    AntiLostItemHolder(AntiLostSetting settings) {
        this.settings = settings;
    }
}
