/*
 * Supplies the slide panel's page views and titles from one resource, where the slide_panel_title
 * string array sets both the page count and each title. Positions 0, 1 and 2 each have their own
 * view type and inflate their own layout; getItem and getItemId both return the position itself.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nqmobile.antivirus20.retail.R;

public class TitleAdapter extends BaseAdapter implements TitleProvider {
	private LayoutInflater inflater;
	private String[] titles;

	public TitleAdapter(Context context) {
		titles = context.getResources().getStringArray(R.array.slide_panel_title);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getViewTypeCount() {
		// Three types match the three layouts; getItemViewType returns the position, so positions
		// must stay below this count.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;

		int item_type = getItemViewType(position);

		// With one view type per position, a non-null convertView comes from the same position's
		// layout and is reused as is.
		if (null == convertView) {
			switch (item_type) {
			case 0:
				view = (View) inflater.inflate(
						R.layout.slidepanel_main_part1, null);

				break;
			case 1:
				view = (View) inflater.inflate(
						R.layout.slidepanel_main_part2, null);

				break;
			case 2:
				view = (View) inflater.inflate(
						R.layout.slidepanel_main_part3, null);
				break;

			// Any position other than 0, 1 or 2 falls through here with no convertView, and
			// getView returns null.
			default:
				break;
			}

		} else {
			view = convertView;
			
		}

		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public String getTitle(int index) {
		return titles[index];
	}

}
