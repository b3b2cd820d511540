/*
 * Caches the four views of one list row as the row's tag, so TaskAdapter.getView looks them up
 * only when it inflates a new row.
 */
package com.jallaren.antivirus.taskmanager;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
  CheckBox checkBox;
  ImageView iconView;
  TextView memoryView;
  TextView nameView;
}
