/*
 * Caches a row's child views for reuse, plus the position and row view that getView last bound to
 * it.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder
{
    TextView nameView;
    ImageView iconView;
    CheckBox checkBox;
    ImageView expandIconView;
    TextView timeView;
    int position;
    View itemView;
}
