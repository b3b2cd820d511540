/*
 * Caches a row's name text and delete icon and is stored as the row view's tag, so
 * BlackWhiteListAdapter need not search the view tree on every bind.
 */
package com.jallaren.antivirus.antiharass.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder for black & white list.
 * 
 */
class BlackWhiteViewHolder {
  ImageView deleteButton;
  TextView nameView;
  final BlackWhiteListAdapter adapter;
  BlackWhiteViewHolder(BlackWhiteListAdapter adapter) {
    this.adapter = adapter;
  }
}
