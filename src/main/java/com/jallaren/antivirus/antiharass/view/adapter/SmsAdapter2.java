/*
 * Supplies one row per SMS record to a ListView, reusing inflated rows through an SmsViewHolder2
 * stored in the view tag. getView fills each row from a TimedRecord: a read marker from the kind,
 * a contact or stranger icon, the name or number, a type label, the body from the note and a short
 * date. pickIcon asks AntiHarassHandler for contact membership each time a row is bound. The
 * adapter keeps the list reference it is given.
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

import com.jallaren.antivirus.antiharass.model.TimedRecord;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.NqUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

/**
 * SMS ListView Adapter
 */
public class SmsAdapter2 extends BaseAdapter {
	/**
	 * context
	 */
	private Context context;
	/**
	 * SMS List
	 */
	private List smsList;

	/**
	 * Constructor
	 */
	public SmsAdapter2(Context context, List smsList) {
		this.context = context;
		this.smsList = smsList;
	}

	/**
	 * Picks the contacts or stranger icon
	 * 
	 * @param record
	 *            sms record
	 */
	private int pickIcon(TimedRecord record) {
		// Looked up again on every getView call for the row.
		boolean contacts = AntiHarassHandler.getInstance(context)
				.isInContacts(record.getAddress());
		if (contacts) {
			return R.drawable.icon_contacts;
		} else {
			return R.drawable.icon_stranger;
		}
	}

	/**
	 * SMS type tag
	 * 
	 * @param type
	 *            sms type
	 */
	private String typeLabel(int type) {
		// Only type 1 gets a label; every other type returns null.
		String label = null;
		switch (type) {
		case 1:
			label = context.getString(R.string.antiharass_spam_sms);
			break;
		}
		return label;
	}

	/**
	 * Set icon visibility
	 * 
	 * @param imageView
	 *            image view
	 * @param kind
	 *            kind 1 hides the icon
	 */
	private void setReadVisibility(ImageView imageView, int kind) {
		// Kind 1 hides the marker and keeps its space; any other kind shows it.
		if (1 == kind) {
			imageView.setVisibility(View.INVISIBLE);
		} else {
			imageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getCount() {
		return smsList.size();
	}

	@Override
	public Object getItem(int position) {
		return smsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmsViewHolder2 holder = null;
		// A new row and holder are made only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.antiharass_block_sms_adapter, null);
			holder = new SmsViewHolder2(this);
			holder.readTypeIcon = (ImageView) convertView
					.findViewById(R.id.image_sms_read_type);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.image_sms_type);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.text_sms_name);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.text_sms_type);
			holder.bodyView = (TextView) convertView
					.findViewById(R.id.text_sms_body);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.text_sms_date);
			convertView.setTag(holder);

		} else {
			holder = (SmsViewHolder2) convertView.getTag();
		}
		TimedRecord sms = (TimedRecord) smsList.get(position);
		setReadVisibility(holder.readTypeIcon, sms.getKind());
		holder.typeIcon.setImageResource(pickIcon(sms));
		// Falls back to the number when the name is empty.
		if (!TextUtils.isEmpty(sms.getName())) {
			holder.nameView.setText(sms.getName());
		} else {
			holder.nameView.setText(sms.getAddress());
		}

		holder.typeView.setText(typeLabel(sms.getType()));
		// The label is set, but typeView is hidden in both branches.
		if (NqUtil.isFixedVersion()) {
			holder.typeView.setVisibility(View.GONE);
		} else {
			holder.typeView.setVisibility(View.GONE);
		}
		holder.bodyView.setText(sms.getNote());
		// The date is taken from getDuration and formatted by the short formatter with mode 0.
		holder.dateView
				.setText(AntivirusHelper.formatTrafficDateShort(context, sms
						.getDuration(), 0));

		return convertView;
	}

}
