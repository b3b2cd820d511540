/*
 * Supplies the rows of the scan options list, one per entry in the activity's menuTitles. getView
 * builds or reuses a row, sets its title, and wires row 0's checkbox to FirstItemClickListener and
 * row 1's to SecondItemClickListener. Those listeners reach the same selectedFiles and
 * customScanButton through this adapter.
 */
package com.jallaren.antivirus.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.util.LinkedHashSet;

class ScanSwitchAdapter extends BaseAdapter {
    final FileManagerActivity scanSwitch;
    private Context context;
    private LayoutInflater inflater;

    public ScanSwitchAdapter(FileManagerActivity scanSwitch, Context context) {
        super();
        this.scanSwitch = scanSwitch;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return scanSwitch.menuTitles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, because no per-row data object exists
        // here.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, 
                        ViewGroup parent) {
        final ItemViewHolder holder;
	    // A null convertView means there is no row to recycle, so a new row is inflated and its
	    // holder stored as the tag; otherwise the tag set earlier is read back.
	    if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.scan_switch_item, null);
            holder = new ItemViewHolder(scanSwitch);
            holder.title = (TextView) convertView.findViewById(
                    R.id.antivirus_scan_guide_item_title);
            holder.checkBox = (CheckBox) convertView.findViewById(
                    R.id.antivirus_scan_guide_item_check);
            convertView.setTag(holder);
	    } else {
	        holder = (ItemViewHolder) convertView.getTag();
	    }
        
        holder.title.setText(scanSwitch.menuTitles[position]);
		// Re-adds the SD card root whenever row 0 is drawn checked; because selectedFiles is a set
		// and equal File paths match, repeated redraws keep one entry.
		if (position == 0 && holder.checkBox.isChecked()) {
	    	if (scanSwitch.selectedFiles == null) {
            	scanSwitch.selectedFiles = new LinkedHashSet<File>();
        	}
            scanSwitch.selectedFiles.add(new File(FileManagerActivity.SD_CARD_PATH));
        } 
		switch (position) {
			case 0: {
				holder.checkBox.setOnClickListener(new FirstItemClickListener(this, holder));
				break;
			}
			case 1: {
				holder.checkBox.setOnClickListener(new SecondItemClickListener(this, holder));
				break;
			}
			default:
				break;
		}
		return convertView;
    }
}
