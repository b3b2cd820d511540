/*
 * Supplies rows for a list of ProtectionItem objects, with the layout chosen by item type: 1 gives
 * a separator, 3 a how-to-use row, and anything else an icon row with name and detail. Each new
 * row is inflated once, and its child views are cached in a ProtectionViewHolder tag for reuse. In
 * mode 2, regular rows also show detail text when two checks pass. Item access is synchronized on
 * the adapter.
 */
package com.jallaren.antivirus.protection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

public class ProtectionListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Raw list that must hold only ProtectionItem objects, since getProtectionItem casts each
	 * element.
	 */
	private List items;
	private Context context;
	/**
	 * Only mode 2 changes how rows are bound; every other value behaves like the default 1.
	 */
	private int mode = 1;

	public ProtectionListAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public synchronized ProtectionItem getProtectionItem(int position) {
		return (ProtectionItem) items.get(position);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		inflater = null;
		items = null;
		context = null;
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
		ProtectionItem item = getProtectionItem(position);
		ProtectionViewHolder holder;
        // Only new rows are inflated; a recycled convertView hands back its cached holder through
        // getTag.
        if (convertView == null) {
        	if(item.getType() == 1) {
        		convertView = inflater.inflate(R.layout.protection_payment_list_seperator_item, null);
        		holder = new ProtectionViewHolder();
        		holder.name = (TextView) convertView
        		.findViewById(R.id.payment_protection_list_seperator_item);
        	} else if(item.getType() == 3) {
        		convertView = inflater.inflate(R.layout.antilost_howtouse, null);
        		holder = new ProtectionViewHolder();
        		holder.name = (TextView) convertView
        		.findViewById(R.id.payment_protection_list_seperator_item);
            } else {
	        	convertView = inflater.inflate(R.layout.protection_list_item, null);
	        	holder = new ProtectionViewHolder();
	        	holder.icon = (ImageView) convertView
	        	.findViewById(R.id.protection_list_item_icon);
	        	
	        	holder.name = (TextView) convertView
	        	.findViewById(R.id.protection_list_item_name);
	        	holder.detail = (TextView) convertView
	        	.findViewById(R.id.protection_list_item_detail);
            }
        	
            convertView.setTag(holder);
        } else {
            holder = (ProtectionViewHolder) convertView.getTag();
        }
        // Any exception while binding is swallowed, and the row is returned as far as it was
        // bound.
        try {
	        if(item.getType() == 1) {
	        	holder.name.setText(item.getTitle());	        	
	        } else if(item.getType() != 3) {
	        	holder.name.setText(item.getTitle());
	        	holder.icon.setImageDrawable(item.getIcon());
        	
	        	// Detail text is written only in mode 2, and only when FileSizeFormatter.matches
	        	// is false for the version name and AppListManager.isCode210 accepts the summary.
	        	if(mode == 2) {
	        		
	        		if(!FileSizeFormatter.matches(item.getVersionName(), context) && 
	        				AppListManager.isCode210(item.getSummary())) {
	        			
	        			holder.detail.setText(item.getDetail());
	        		}
	        	}
	        	
	        }
        } catch(Exception e) {
        	
        }
        return convertView;
	}
}
