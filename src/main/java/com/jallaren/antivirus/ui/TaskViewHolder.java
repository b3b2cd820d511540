/*
 * Holds one task row's check box, icon and name views in the row's tag, so getView can skip
 * repeated lookups.
 */
package com.jallaren.antivirus.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class TaskViewHolder {
    CheckBox checkBox;
    ImageView icon;
    TextView nameView;

}
