/*
 * Holds a list row's two TextViews so getView can skip repeated lookups.
 */
package com.jallaren.antivirus.protection;

import android.widget.TextView;

class ViewHolder {

	public TextView nameView;
	public TextView urlView;

}
