/*
 * Handles a tap on a row's expand icon by switching the icon to the back image. It then hands the
 * row's position and view, as the adapter last bound them, to the adapter's callback.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.nqmobile.antivirus20.retail.R;

class ExpandClickListener implements View.OnClickListener {

	final PackageListAdapter adapter;
	final ViewHolder holder;
	ExpandClickListener(PackageListAdapter adapter, ViewHolder holder) {
		
		this.adapter = adapter;
		this.holder  = holder;
	}
	
	@Override
	public void onClick(View v) {
		
		holder.expandIcon.setImageResource(R.drawable.package_back_icon);
		
		final int position = holder.position;
		final View convertView = holder.convertView;
		adapter.callback.onViewAction(position, convertView);
	}
}
