/*
 * Caches one row's icon and label views so CheckableListAdapter can rebind recycled rows without
 * lookups.
 */
package com.jallaren.androidbackup.view;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder2 {
	ImageView icon;
	TextView label;
	final CheckableListAdapter owner;

	ItemViewHolder2(CheckableListAdapter owner) {
		this.owner = owner;
	}
}
