package com.jallaren.antivirus.antiharass.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * SMS ViewHolder
 */
class SmsViewHolder2 {
	/** read, unread icon */
	ImageView readTypeIcon;
	/** icon type */
	ImageView typeIcon;
	/** name */
	TextView nameView;
	/** type */
	TextView typeView;
	/** SMS content */
	TextView bodyView;
	/** time */
	TextView dateView;
	final SmsAdapter2 adapter;

	/**
	 * Holds a reference to the owning adapter for as long as the row view exists.
	 */
	SmsViewHolder2(SmsAdapter2 _adapter) {
		this.adapter = _adapter;
	}
}
