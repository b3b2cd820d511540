package com.jallaren.antivirus.antiharass.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder for list items in SMS list.
 */
class SmsViewHolder
{
  TextView bodyView;
  TextView dateView;
  ImageView typeIcon;
  TextView nameView;
  final SmsAdapter adapter;

  SmsViewHolder(SmsAdapter adapter)
  {
    this.adapter = adapter;
  }
}
