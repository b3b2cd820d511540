/*
 * Adapts a label array to list rows that show each label with a checked or unchecked icon, taken
 * from a parallel boolean array. Rows are inflated once and recycled through an ItemViewHolder2
 * kept in the view's tag. setChecked swaps the array and asks the list to redraw.
 */
package com.jallaren.androidbackup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.androidbackup.DrawableRes;
import com.jallaren.androidbackup.IdRes;
import com.jallaren.androidbackup.LayoutRes;

/**
 * ListAdapter for the item selection
 *
 */
public class CheckableListAdapter extends BaseAdapter {

	private String[] labels;
	/**
	 * Indexed like labels and must be at least as long, or bindView throws for the extra
	 * positions.
	 */
	private boolean[] checked;
	private LayoutInflater inflater;

	public CheckableListAdapter(Context context, String[] labels,
			boolean[] checked) {
		this.labels = labels;
		this.checked = checked;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * bind the view to the data
	 */
	private void bindView(ItemViewHolder2 holder, int position) {
		String label = labels[position];
		holder.label.setText(label);
		if (checked[position]) {
			holder.icon.setImageResource(DrawableRes.checked);
		} else {
			holder.icon.setImageResource(DrawableRes.unchecked);
		}
	}

	public void setChecked(boolean[] checked) {
		// Keeps the caller's array reference, so later in-place changes to it also appear on the
		// next redraw.
		this.checked = checked;
		// update
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position] ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewHolder2 holder;
		if (convertView == null) {
			holder = new ItemViewHolder2(this);
			// Only new rows pay for inflation and findViewById; recycled rows reuse the holder
			// from their tag.
			convertView = inflater.inflate(LayoutRes.select_list_item, null);
			// init the item view's fields
			holder.label = (TextView) convertView
					.findViewById(IdRes.text);
			holder.icon = (ImageView) convertView
					.findViewById(IdRes.check_icon);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder2) convertView.getTag();
		}
		// bind the view to the data
		bindView(holder, position);
		return convertView;
	}

}
