/*
 * Backs the single-choice list in AlertController: each row shows its item's text and an image
 * whose background is one drawable on the checked row and another on the rest. setCheckedPosition
 * moves the mark and redraws.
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

class SingleChoiceAdapter extends BaseAdapter {
	final AlertController owner;

	public SingleChoiceAdapter(AlertController controller, Context context, CharSequence[] items, int checkedPosition) {
		this.owner = controller;
		this.context = context;
		this.items = items;
		// A value outside 0 to items.length - 1, such as -1, marks no row.
		this.checkedPosition = checkedPosition;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private Context context;
	private CharSequence[] items;
	private int checkedPosition;
	private LayoutInflater inflater;

	public void setCheckedPosition(int position) {
		this.checkedPosition = position;
		// Without this the rows already on screen keep their old mark until they are rebound.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			view = this.inflater.inflate(LayoutRes.n, null);
		}

		TextView text = (TextView) view.findViewById(IdRes.bg);
		text.setText(items[pos]);

		ImageView check = (ImageView) view.findViewById(IdRes.be);
		// Example: checkedPosition 2 over four rows gives row 2 the first drawable and rows 0, 1
		// and 3 the second.
		check.setBackgroundResource(pos == this.checkedPosition ? DrawableRes.o : DrawableRes.n);
		return view;
	}

}
