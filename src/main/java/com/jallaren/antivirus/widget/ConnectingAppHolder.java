/*
 * Caches one connecting-app row's child views so ConnectingAppAdapter.getView can rebind a
 * recycled row without looking them up again.
 */
package com.jallaren.antivirus.widget;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ConnectingAppHolder {
	ImageView icon;
	TextView name;
	TextView security;
	CheckBox checkBox;
	ProgressBar progress;
	TextView traffic;
	final ConnectingAppAdapter adapter;
	
	public ConnectingAppHolder(ConnectingAppAdapter adapter)
	{
		this.adapter=adapter;
	}
}
