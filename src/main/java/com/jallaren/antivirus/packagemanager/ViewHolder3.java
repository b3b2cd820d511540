/*
 * Caches one row's child views for AppListAdapter; position and itemView are reset on each bind
 * and read by ExpandClickListener3.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHolder3
{
	CheckBox checkBox;
	ImageView icon;
	TextView nameView;
	ImageView securityIcon;
	TextView descriptionView;
	TextView securityView;
	RatingBar ratingBar;
	ImageView expandIcon;
    ImageView recycleIcon;
	View ratingLayout;
	int position;
	View itemView;
}
