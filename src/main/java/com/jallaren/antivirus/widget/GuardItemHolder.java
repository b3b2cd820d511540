/*
 * Caches a guard-list row's icon, name and checkbox views for reuse by GuardListAdapter.getView.
 */
package com.jallaren.antivirus.widget;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class GuardItemHolder {
	ImageView icon;

	TextView name;
	CheckBox checkBox;
	
	final GuardListAdapter adapter;
	
	public GuardItemHolder(GuardListAdapter adapter)
	{
		this.adapter=adapter;
	}
}
