package com.jallaren.antivirus.antiharass.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * CallLog ViewHolder
 */
class CallLogViewHolder2 {
	/** read, unread icon */
	ImageView readTypeIcon;
	/** caller type icon */
	ImageView typeIcon;
	/** caller name */
	TextView nameView;
	/** call type */
	TextView typeView;
	/** caller number */
	TextView addressView;
	/** call date */
	TextView dateView;

	/**
	 * Kept final so the holder stays tied to the adapter that created it for the whole life of the
	 * row.
	 */
	final CallLogAdapter2 adapter;

	/**
	 * The holder starts empty; getView fills the view fields before it stores the holder as the
	 * row tag.
	 */
	CallLogViewHolder2(CallLogAdapter2 _adapter) {
		this.adapter = _adapter;
	}
}
