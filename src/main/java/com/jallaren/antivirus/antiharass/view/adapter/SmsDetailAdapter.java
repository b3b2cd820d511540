/*
 * Supplies one row per message in an SMS detail list, showing each record's note as the body and
 * its getDuration value formatted as a date. Inflated rows are reused through an
 * SmsDetailViewHolder stored in the view tag, and the adapter keeps the list reference it is
 * given.
 */
package com.jallaren.antivirus.antiharass.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.model.TimedRecord;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

/**
 * SMS Detail ListView Adapter
 */
public class SmsDetailAdapter extends BaseAdapter {
	/**
	 * context
	 */
	private Context context;
	/**
	 * SMS Detail List
	 */
	private List details;

	/**
	 * Constructor
	 */
	public SmsDetailAdapter(Context context, List details) {
		this.context = context;
		this.details = details;
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmsDetailViewHolder holder = null;
		// A new row and holder are made only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.antiharass_block_sms_detail_adapter, null);
			holder = new SmsDetailViewHolder(this);
			holder.bodyView = (TextView) convertView
					.findViewById(R.id.text_sms_body);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.text_sms_date);
			convertView.setTag(holder);
		} else {
			holder = (SmsDetailViewHolder) convertView.getTag();
		}

		TimedRecord detail = (TimedRecord) details.get(position);
		holder.bodyView.setText(detail.getNote());
		// Uses the long date formatter with mode 0, unlike the short form in SmsAdapter2.
		holder.dateView.setText(AntivirusHelper.formatTrafficDate(context,
				detail.getDuration(), 0));
		return convertView;
	}

}
