/*
 * Backs a list of VersionInfo entries. getView inflates a two-text row once per recycled view and
 * shows each entry's version name and build time. The list is kept as passed, and every element
 * must be a VersionInfo because getItemAt casts it.
 */
package com.jallaren.antivirus.protection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallaren.antivirus.cloud.config.VersionInfo;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

public class BuyUrlAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public BuyUrlAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public synchronized VersionInfo getItemAt(int position) {
		return (VersionInfo) items.get(position);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		inflater = null;
		items = null;
	}

	@Override
	public synchronized int getCount() {
		return items.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public synchronized long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A new row stores its ViewHolder as the view's tag; a recycled convertView returns it
		// from the tag, which skips both findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.protection_buyurl_list_item, null);

			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.buyurl_protection_list_item_name);
			holder.urlView = (TextView) convertView.findViewById(R.id.buyurl_protection_list_item_url);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VersionInfo item = getItemAt(position);
		
		// An exception from either setText is swallowed, so getView still returns the row.
		try {
			holder.nameView.setText(item.getVersionName());
			holder.urlView.setText(item.getBuildTime());
		} catch (Exception e) {
		}

		return convertView;
	}

}
