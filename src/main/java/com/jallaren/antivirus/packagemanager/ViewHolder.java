/*
 * Caches one row's child views, plus the position and row view the adapter last bound to it.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	
	ImageView packageIcon;
	ImageView expandIcon;
	TextView  nameView;
	TextView  pathView;
	int		  position;
	View	  convertView;
}
