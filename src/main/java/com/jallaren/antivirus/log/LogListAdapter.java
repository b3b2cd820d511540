/*
 * Adapts a Vector of LogEntry records to list rows. getCount reports the vector's size. getView
 * inflates or recycles a log_item row, reaches its child views through a LogViewHolder stored as
 * the row's tag, and fills them from the entry at that position. The entry's numeric type picks
 * both the localized message and a safe or danger icon. The mode fixed at construction decides
 * whether the virus name, file name and middle icon columns appear.
 */
package com.jallaren.antivirus.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nqmobile.antivirus20.retail.R;

import java.util.Vector;

class LogListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Raw Vector whose elements getView casts to LogEntry; its size is the number of rows.
	 */
	private Vector logs;

	/**
	 * Fixed for the adapter's lifetime; only the value 4 shows the detail columns.
	 */
	private int mode;

	public LogListAdapter(Context context, Vector logs, int mode) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.logs = logs;
		this.mode = mode;
	}

	public int getCount() {
		return logs.size();
	}

	/**
	 * Returns the boxed position itself, not the LogEntry, so callers get an Integer equal to
	 * position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LogViewHolder holder;
		String name = null;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once and cached in the tag; otherwise the cached holder is
		// reused and no lookup is repeated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.log_item, null);
			holder = new LogViewHolder(LogListAdapter.this);
			holder.icon = (ImageView) convertView.findViewById(R.id.log_icon);
			holder.name = (TextView) convertView.findViewById(R.id.log_name);
			holder.middleIcon = (TextView) convertView
					.findViewById(R.id.log_middle_icon);
			holder.virusName = (TextView) convertView
					.findViewById(R.id.log_virus_name);
			holder.fileName = (TextView) convertView
					.findViewById(R.id.log_file_name);
			holder.time = (TextView) convertView.findViewById(R.id.log_time);
			convertView.setTag(holder);
		} else {
			holder = (LogViewHolder) convertView.getTag();
		}

		// position is below getCount, so it indexes inside the vector; an element that is not a
		// LogEntry throws ClassCastException here.
		LogEntry logEntry = (LogEntry) logs.elementAt(position);

		// log type codes
		switch (logEntry.type) {

		// Each case sets the message and one of two icons. For example, type 110 formats
		// text_log_virus_found with the entry's threat and shows the danger icon, while 111
		// formats the same threat into the delete-success text with the safe icon.
		case 11:
			name = context.getResources().getString(
					R.string.text_log_antilost_on);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_safe));
			break;
		case 12:
			name = context.getResources().getString(
					R.string.text_log_antilost_off);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_safe));
			break;
		case 27:
			name = context.getResources().getString(
					R.string.onekey_optimization_end);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_safe));
			break;
		case 30:
			name = context.getResources().getString(
					R.string.text_log_web_block_found);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_danger));
			break;
		case 100:
			name = context.getResources().getString(
					R.string.text_log_scan_begin);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_safe));
			break;

		case 101:
			name = context.getResources().getString(
					R.string.text_log_scan_cancel);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_safe));
			break;

		case 102:
			name = context.getResources().getString(R.string.text_log_scan_end);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_safe));
			break;

		case 103:
			name = context.getResources().getString(
					R.string.text_log_scan_sdcard_begin);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_safe));
			break;

		case 104:
			name = context.getResources().getString(
					R.string.text_log_scan_sdcard_end);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_safe));
			break;

		case 110:
			name = context.getResources().getString(
					R.string.text_log_virus_found, logEntry.threat);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_danger));
			break;
		case 111:
			name = context.getResources().getString(
					R.string.text_log_virus_delete_success, logEntry.threat);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_safe));
			break;
		case 112:
			name = context.getResources().getString(
					R.string.text_log_virus_delete_fail, logEntry.threat);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_danger));
			break;

		case 120:
			name = context.getResources().getString(
					R.string.text_avlib_update);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_safe));
			break;

		case 121:
			name = context.getResources().getString(
					R.string.text_log_virusdb_update_success);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_safe));
			break;
		case 122:
			name = context.getResources().getString(
					R.string.text_log_virusdb_update_fail);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_danger));
			break;

		case 201:
			name = context.getResources().getString(
					R.string.log_security_report_begin);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_safe));
			break;

		case 202:
			name = context.getResources().getString(
					R.string.log_security_report_end);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_safe));
			break;

		case 203:
			name = context.getResources().getString(
					R.string.log_security_report_cancel);
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_log_danger));
			break;

		// An unlisted type leaves name null and sets no icon, so a recycled row keeps the icon it
		// last showed.
		default:
			break;
		}
		holder.name.setText(name);
		holder.fileName.setText(logEntry.fileName);

		holder.time.setText(logEntry.time);

		// Mode 4 makes the detail columns visible and fills in the virus name. Other modes keep
		// the middle icon's space with INVISIBLE but remove the file name from the layout with
		// GONE.
		if (mode == 4) {
			holder.middleIcon.setVisibility(android.view.View.VISIBLE);
			holder.virusName.setVisibility(android.view.View.VISIBLE);
			holder.fileName.setVisibility(android.view.View.VISIBLE);
			holder.virusName.setText(logEntry.virusName);
		} else {
			holder.middleIcon.setVisibility(android.view.View.INVISIBLE);
			holder.fileName.setVisibility(android.view.View.GONE);
		}

		return convertView;

	}

}
