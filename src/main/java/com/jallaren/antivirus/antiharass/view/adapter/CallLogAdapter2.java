/*
 * Supplies one row per call log record to a ListView, reusing inflated rows through a
 * CallLogViewHolder2 stored in the view tag. getView fills each row from a RecordInfo: a read
 * marker from the mode, an icon from pickIcon, name and number lines, a type label and a formatted
 * timestamp. pickIcon asks AntiHarassHandler whether the number is a contact each time a row is
 * bound. The adapter keeps the list reference it is given, so its count and items follow that
 * list.
 */
package com.jallaren.antivirus.antiharass.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.model.RecordInfo;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.NqUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

/**
 * Call Log List adapter
 */
public class CallLogAdapter2 extends BaseAdapter {
	/**
	 * context
	 */
	private Context context;
	/**
	 * Call Log List
	 */
	private List callLogs;

	/**
	 * Constructor
	 */
	public CallLogAdapter2(Context context, List callLogs) {
		this.context = context;
		this.callLogs = callLogs;
	}

	/**
	 * Picks the icon for a call log entry
	 * 
	 * @param callLog
	 *            call log
	 */
	private int pickIcon(RecordInfo callLog) {
		// Prank call
		if (callLog.getType() == 0
				&& NqUtil.isFixedVersion()) {
			// Type 0 gets the prank icon only when isFixedVersion is true; otherwise it falls
			// through to the contact check.
			return R.drawable.icon_prank_call;
		}

		// Looked up again on every getView call for the row.
		boolean contacts = AntiHarassHandler.getInstance(context)
				.isInContacts(callLog.getAddress());
		if (contacts) {
			return R.drawable.icon_contacts;
		} else {
			return R.drawable.icon_stranger;
		}
	}

	/**
	 * type tag
	 * 
	 * @param type
	 *            call type
	 */
	private String typeLabel(int type) {
		if (type == 0) {
			return context.getString(R.string.antiharass_prank_call);
		}
		// Types other than 0 get an empty label.
		return "";
	}

	/**
	 * Shows the read marker only when mode is 0
	 * 
	 * @param imageView
	 * @param mode
	 */
	private void setReadVisibility(ImageView imageView, int mode) {
		if (mode == 0) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getCount() {
		return callLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return callLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallLogViewHolder2 holder = null;
		if (convertView == null) {
			// A new row and holder are made only when there is no recycled view to reuse.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.antiharass_block_calllog_adapter, null);
			holder = new CallLogViewHolder2(this);
			holder.readTypeIcon = (ImageView) convertView
					.findViewById(R.id.image_calllog_read_type);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.image_calllog_type);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.text_calllog_name);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.text_calllog_type);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.text_calllog_address);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.text_calllog_date);
			convertView.setTag(holder);
		} else {
			holder = (CallLogViewHolder2) convertView.getTag();
		}

		RecordInfo callLog = (RecordInfo) callLogs.get(position);
		setReadVisibility(holder.readTypeIcon, callLog.getMode());
		holder.typeIcon.setImageResource(pickIcon(callLog));
		// With a name, the second line shows the number; without one, the number moves to the
		// first line and the second line shows the note on the fixed version, or is left empty
		// otherwise.
		if (!TextUtils.isEmpty(callLog.getName())) {
			holder.nameView.setText(callLog.getName());
			holder.addressView.setText(callLog.getAddress());
		} else {
			holder.nameView.setText(callLog.getAddress());
			if (NqUtil.isFixedVersion()) {
				holder.addressView.setText(callLog.getNote());
			} else {
				holder.addressView.setText("");
			}
		}
		holder.typeView.setText(typeLabel(callLog.getType()));
		// The timestamp is formatted by AntivirusHelper with mode 0.
		holder.dateView.setText(AntivirusHelper.formatTrafficDate(context,
				callLog.getTimestamp(), 0));

		return convertView;
	}

}
