/*
 * Caches one row's title, subtitle and check icon views, so BackupItemAdapter can rebind recycled
 * rows without looking them up again.
 */
package com.jallaren.androidbackup.view;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder
{
  TextView titleView;
  TextView subtitleView;
  ImageView checkIcon;
  final BackupItemAdapter adapter;

  ItemViewHolder(BackupItemAdapter adapter)
  {
    this.adapter = adapter;
  }
}
