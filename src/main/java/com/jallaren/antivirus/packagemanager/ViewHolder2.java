/*
 * Caches the child views of one autoboot row so PackageListAdapter2.getView can refill a recycled
 * row without looking these views up again.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHolder2 {
	final PackageListAdapter2 adapter;
	ImageView recycleIcon;
	ImageView packageIcon;
	TextView nameView;
	ImageView securityIcon;
	TextView securityView;
	RatingBar ratingBar;
	View ratingLayout;
	
	ViewHolder2(PackageListAdapter2 adapter) {
		this.adapter = adapter;
	}
}
