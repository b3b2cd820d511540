package com.jallaren.antivirus.antiharass.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder for the list items in the call log.
 */
class CallLogViewHolder
{
  TextView dateView;
  TextView addressView;
  ImageView typeIcon;
  TextView nameView;
  final CallLogAdapter adapter;

  CallLogViewHolder(CallLogAdapter adapter)
  {
    this.adapter = adapter;
  }
}
