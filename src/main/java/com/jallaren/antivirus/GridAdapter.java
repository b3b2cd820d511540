/*
 * Grid adapter that renders GridItem entries as icon-and-label cells. Each cell uses its item as
 * click listener and gets a GridItemTouchListener that swaps between the pressed and normal icons.
 * setItems must run before the grid asks for counts or views.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nqmobile.antivirus20.retail.R;

import java.util.List;

public class GridAdapter extends BaseAdapter {

	private List items;
	private LayoutInflater inflater;
	private Context context;
	
	public GridAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Stores the list and creates the inflater; getCount, getItem and getView use both, so they
	 * fail with a null list or inflater until this has run.
	 */
	public void setItems(List items){
		this.items = items;
		inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items are reordered.
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup gridView) {	
		
		if (convertView == null) {  // if it's not recycled, initialize some attributes
			convertView = inflater.inflate(R.layout.gridview_item, null);
		}
		ImageView imageView = (ImageView)convertView.findViewById(R.id.itemimage);
		TextView textView = (TextView)convertView.findViewById(R.id.itemtext);
		// Every element must be a GridItem or null; any other type throws ClassCastException on
		// this cast.
		GridItem item = (GridItem) items.get(position);
		// For a null entry a recycled view keeps the text, image and listeners it had for its
		// previous item.
		if(item != null) {
			textView.setText(item.getLabel());
			imageView.setImageResource(item.getNormalImageRes());
			convertView.setOnClickListener(item);
			// A new touch listener is attached on every bind, replacing the one a recycled view
			// carried for its old item.
			convertView.setOnTouchListener(new GridItemTouchListener(this, imageView, item));
		}
		return (convertView);  
	}
}
