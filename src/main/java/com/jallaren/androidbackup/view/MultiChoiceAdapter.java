/*
 * Backs the multi-choice list in AlertController: one row per item, each showing the item's text
 * and a checkbox set from the matching boolean.
 */
package com.jallaren.androidbackup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallaren.androidbackup.IdRes;
import com.jallaren.androidbackup.LayoutRes;

class MultiChoiceAdapter extends BaseAdapter {
	final AlertController owner;

	public MultiChoiceAdapter(AlertController controller, Context context, CharSequence[] items, boolean[] checked) {
		this.owner = controller;
		this.context = context;
		this.items = items;
		this.checked = checked;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private Context context;
	private CharSequence[] items;
	private boolean[] checked;
	private LayoutInflater inflater;

	@Override
	public int getCount() {
		// The count comes from items alone, so a shorter checked array makes getView throw an
		// index error for the rows past its end.
		return items.length;
	}

	@Override
	public Object getItem(int pos) {
		return items[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row still shows another position's text and check state, so both are set on
		// every call, not just on a fresh inflate.
		if (convertView == null) {
			view = this.inflater.inflate(LayoutRes.m, null);
		}

		TextView text = (TextView) view.findViewById(IdRes.au);
		text.setText(items[pos]);

		CheckBox check = (CheckBox) view.findViewById(IdRes.as);
		check.setChecked(checked[pos]);

		return view;
	}

}
