/*
 * Caches the body and date views of one SMS detail row for reuse by SmsDetailAdapter.
 */
package com.jallaren.antivirus.antiharass.view.adapter;

import android.widget.TextView;

/**
 * SMS Detail ViewHolder
 */
class SmsDetailViewHolder {
	TextView bodyView;
	TextView dateView;

	final SmsDetailAdapter adapter;

	SmsDetailViewHolder(SmsDetailAdapter _adapter) {
		this.adapter = _adapter;
	}
}
