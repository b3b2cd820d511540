/*
 * List adapter that binds each AppItem into a scan_result_list_item row with an icon, a badge, a
 * colored subtitle, an optional rating and a selection checkbox. Rows of type 0 show a virus name;
 * other rows show an app name styled by nickname or security level. Checkboxes show item.selected
 * and are wired to ScanItemCheckListener. The header view is enabled and tinted only while
 * getSelectedItems finds at least one selected item, and notifyDataSetChanged recomputes that
 * after each refresh.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallaren.antivirus.securityreport.EllipsizeTextView;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

public class ScanResultAdapter extends BaseAdapter {

	PackageManager packageManager;

	private LayoutInflater inflater;
	
	private ArrayList items;
	private View headerView;
	private Context context;
	boolean active;
	

	public ScanResultAdapter(Context context, ArrayList items, View headerView) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.headerView = headerView;
		this.context = context;
		this.packageManager = this.context.getPackageManager();
		this.active = true;
	}

	/**
	 * The header must be a LinearLayout whose first child is a TextView, or the casts fail.
	 */
	final void updateHeaderState(){
		LinearLayout layout = (LinearLayout)headerView;
		TextView title = ((TextView)layout.getChildAt(0));
		// A null result (no items) and an empty result (nothing selected) both disable the header
		// and grey the title.
		if(this.getSelectedItems() != null && this.getSelectedItems().size() > 0) {
			headerView.setEnabled(true);
			headerView.setClickable(true);
			title.setTextColor(Color.rgb(114, 40, 88));
		}else {
			headerView.setEnabled(false);
			headerView.setClickable(false);
			title.setTextColor(context.getResources().getColor(R.color.nq_color_light_gray));
		}
		
	}

	
	public void deactivate()
	{
		this.active = false ;
	}
	
	/**
	 * Returns null when there are no items, otherwise a new list of the selected items, which may
	 * be empty; every element must be an AppItem.
	 */
	public synchronized ArrayList getSelectedItems(){
		ArrayList _result = null;
		// The null check comes first because getCount would dereference items.
		if (this.items == null || this.getCount() == 0){
			return null;			
		}
		_result = new ArrayList(this.getCount());
		AppItem _item;
		for (Object item : items) {
			_item = (AppItem)item;
			if(_item.selected){
				_result.add(_item);
			}
		}
		
		return _result;
	}
	
	@Override
	public synchronized int getCount() {
		return items.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public synchronized long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ScanItemViewHolder viewHolder = null;
		
		if(convertView==null) {
			convertView = this.inflater.inflate(R.layout.scan_result_list_item, null);
			viewHolder = new ScanItemViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ScanItemViewHolder)convertView.getTag();
		}

		// The child views are looked up again on every bind, even when the row and its holder are
		// reused.
		viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.result_item_checkbox);
		viewHolder.iconView = (ImageView)convertView.findViewById(R.id.result_item_icon);
		viewHolder.badgeView =  (ImageView)convertView.findViewById(R.id.result_item_icon_sign);
		viewHolder.nameText = (EllipsizeTextView)convertView.findViewById(R.id.result_item_title);
		// Mode 1 ellipsizes in the middle, and resetText drops the text cached from the row's
		// previous item, so the next layout uses the new text.
		viewHolder.nameText.setEllipsizeMode(1);
		viewHolder.nameText.resetText();
		viewHolder.sizeText = (TextView)convertView.findViewById(R.id.result_item_subtitle);
		viewHolder.container = convertView.findViewById(R.id.ratingbar_layout);
		viewHolder.container.setVisibility(View.VISIBLE);
		viewHolder.ratingBar = (RatingBar)convertView.findViewById(R.id.virus_list_ratingbar);
		viewHolder.summaryText = (TextView)convertView.findViewById(R.id.result_item_delete_done);
		
		
		final AppItem item = (AppItem)this.items.get(position);
		// Type 0 rows show the virus name with the virus icon and a red nickname subtitle, and
		// hide both the rating row and the badge.
		if(item.type == 0) {
			viewHolder.nameText.setText(item.virusName);
			viewHolder.iconView.setImageResource(R.drawable.file_virus);
			viewHolder.sizeText.setText(item.nickname);
			viewHolder.sizeText.setTextColor(context.getResources().getColor(R.color.security_report_red));
			viewHolder.container.setVisibility(View.GONE);
			viewHolder.badgeView.setVisibility(View.GONE);
		}else {
			if(item.virusIcon){
				viewHolder.iconView.setImageResource(R.drawable.file_virus);
				viewHolder.badgeView.setVisibility(View.GONE);
			}else {
				// When no icon is loaded yet, a generic file image is shown while an
				// AppIconLoadTask receives the item and this row's holder.
				if(item.icon != null){
					viewHolder.iconView.setImageDrawable(item.icon);
				}else {
					viewHolder.iconView.setImageResource(R.drawable.file);
					new AppIconLoadTask(this, viewHolder).execute(item);
				}
				viewHolder.badgeView.setVisibility(View.VISIBLE);
			}
		
			// A non-empty nickname marks the app as dangerous: red subtitle, danger badge and no
			// rating row.
			if(item.nickname!=null && item.nickname.length()>0){
				viewHolder.nameText.setText(item.apkName);
				viewHolder.sizeText.setText(item.nickname);
				viewHolder.sizeText.setTextColor(context.getResources().getColor(R.color.security_report_red));
				viewHolder.badgeView.setImageResource(R.drawable.scan_danger_sign);
				viewHolder.container.setVisibility(View.GONE);
			}else {
				viewHolder.nameText.setText(item.apkName);
				viewHolder.sizeText.setText(item.levelText);

				// For example, level 45 gets a green subtitle, the safe badge and its rating, with
				// 0 used when rating is null. Level 25 gets a yellow subtitle and the unknown
				// badge, and level 10 gets a red subtitle and the danger badge.
				if(item.securityLevel>=40) {
					Float rating = 0.0f;
					
					if(item.rating != null){
						rating = Float.valueOf(item.rating);
					}
					viewHolder.ratingBar.setRating(rating);
					viewHolder.sizeText.setTextColor(context.getResources().getColor(R.color.security_report_green));
					viewHolder.badgeView.setImageResource(R.drawable.scan_safe_sign);
					viewHolder.container.setVisibility(View.VISIBLE);
					
				}else if(item.securityLevel>=20) {
					viewHolder.badgeView.setImageResource(R.drawable.scan_unkown_sign);
					viewHolder.sizeText.setTextColor(context.getResources().getColor(R.color.security_report_yellow));
				}else if (item.securityLevel>0) {
					viewHolder.sizeText.setTextColor(context.getResources().getColor(R.color.security_report_red));
					viewHolder.badgeView.setImageResource(R.drawable.scan_danger_sign);
				}
				// At 30 or below the rating row is hidden but keeps its space, so level 25 shows
				// the unknown badge with no stars.
				if(item.securityLevel<=30) {
					viewHolder.container.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		
		// For a missing file, the summary text replaces the checkbox, so the row cannot be
		// selected.
		if (item.fileMissing) {
			viewHolder.summaryText.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setVisibility(View.GONE);
		} else {
			
			// the app itself cannot be selected for removal
			if(item.type == 0 || !item.packageName.equals("com.nqmobile.antivirus20.retail")) {
				viewHolder.summaryText.setVisibility(View.GONE);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.checkBox.setChecked(item.selected);
				// A new listener is attached on every bind, so it always refers to the item now
				// shown in this reused row.
				viewHolder.checkBox.setOnClickListener(new ScanItemCheckListener(this, viewHolder, item));
			}else {
				viewHolder.summaryText.setVisibility(View.GONE);
				viewHolder.checkBox.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}
	

	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		this.updateHeaderState();
	}

}
