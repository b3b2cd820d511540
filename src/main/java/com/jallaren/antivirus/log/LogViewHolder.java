/*
 * Caches one log row's child views, found once when the row is inflated, so a recycled row skips
 * findViewById; it also keeps the adapter that created it.
 */
package com.jallaren.antivirus.log;

import android.widget.ImageView;
import android.widget.TextView;

class LogViewHolder {
	final LogListAdapter adapter;

	ImageView icon;

	TextView name;

	TextView middleIcon;

	TextView virusName;

	TextView fileName;

	TextView time;

	LogViewHolder(LogListAdapter adapter) {
		this.adapter = adapter;
	}
}
