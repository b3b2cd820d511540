/*
 * Caches one list row's title and checkbox, and is stored as the row view's tag for reuse.
 */
package com.jallaren.antivirus.filemanager;

import android.widget.CheckBox;
import android.widget.TextView;

	class ItemViewHolder {
	    TextView title;
	    CheckBox checkBox;
	    final FileManagerActivity scanSwitch;

	    ItemViewHolder(FileManagerActivity scanSwitch) {
	        this.scanSwitch = scanSwitch;
	    }
	}
