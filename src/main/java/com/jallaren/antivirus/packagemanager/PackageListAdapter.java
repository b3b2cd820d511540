/*
 * Backs a list of package rows with a caller-supplied ArrayList of PackageListItem, binding each
 * row's icon, name and size text. Taps on a row's expand icon go to the hosting context through
 * ViewActionCallback. Reads and mutations share the adapter's lock, and each mutation notifies the
 * view.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

public class PackageListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds the caller's list itself, so changes made outside these methods skip
	 * notifyDataSetChanged.
	 */
	private ArrayList items;
	
	ViewActionCallback callback;
	
	public PackageListAdapter(Context context, ArrayList list) {
		
		this.context = context;
		// The context must implement ViewActionCallback, or construction throws
		// ClassCastException.
		this.callback = (ViewActionCallback) context;
		inflater = LayoutInflater.from(context);
		items = list;
	}
	
	public synchronized PackageListItem getPackageItem(int position) {
		
		return (PackageListItem) items.get(position);
	}
	
	public synchronized void clearItems() {
		
		items.clear();
		notifyDataSetChanged();
	}
	
	public synchronized void addItem(PackageListItem packageItem) {
		
		items.add(packageItem);
		notifyDataSetChanged();
	}
	
	public synchronized void removeItem(int position) {
		
		items.remove(position);
		notifyDataSetChanged();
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
		// Ids are positions, so an item's id changes when an earlier item is removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		// A recycled row reuses the holder kept in its tag instead of looking its views up again.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.package_apk_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.expand_icon);
			viewHolder.packageIcon = (ImageView) convertView.findViewById(R.id.package_apk_icon);
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.package_apk_name);
			viewHolder.pathView = (TextView) convertView.findViewById(R.id.apk_path);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Reset on each bind because recycled holders move between positions; ExpandClickListener
		// reads them at click time.
		viewHolder.position = position;
		viewHolder.convertView = convertView;
		
		final PackageListItem item = getPackageItem(position);
		// Items without an icon show the generic file drawable.
		if (item.getIcon() == null) {
			viewHolder.packageIcon.setImageResource(R.drawable.file);
		} else {
			viewHolder.packageIcon.setImageDrawable(item.getIcon());
		}
		viewHolder.nameView.setText(item.getName());
		
		// The item's size is formatted into the apk_size string resource.
		viewHolder.pathView.setText(context.getResources().getString(R.string.apk_size, item.getSize()));
		
		// A new listener per bind replaces the one left from the row's previous position.
		viewHolder.expandIcon.setOnClickListener(new ExpandClickListener(this, viewHolder));
		return convertView;
	}
	
	@Override
	public synchronized void notifyDataSetChanged() {
		
		super.notifyDataSetChanged();
	}
}
