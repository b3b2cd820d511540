/*
 * Holds the views of one scan result row. AppIconLoadTask writes iconView, and
 * ScanItemCheckListener reads checkBox to sync the item's selection.
 */
package com.jallaren.antivirus.scan;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallaren.antivirus.securityreport.EllipsizeTextView;

class ScanItemViewHolder {
	
	View container;  
	
	ImageView iconView;
	EllipsizeTextView nameText;
	TextView sizeText;
	TextView summaryText;
	
	CheckBox checkBox;
	
	RatingBar ratingBar;
	ImageView badgeView;
}
