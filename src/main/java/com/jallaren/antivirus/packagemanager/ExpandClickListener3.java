/*
 * Handles a row's expand icon: it swaps the icon to the back image, then reports the row's
 * position and view through the adapter's ViewActionCallback; PopupDismissListener later restores
 * the expand image.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.nqmobile.antivirus20.retail.R;

class ExpandClickListener3 implements View.OnClickListener {
	final AppListAdapter adapter;
	final ViewHolder3 holder;

	ExpandClickListener3(AppListAdapter adapter, ViewHolder3 holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.expandIcon.setImageResource(R.drawable.package_back_icon);
		adapter.listener.onViewAction(holder.position, holder.itemView);
	}
}
