/*
 * Lists SystemSms entries with a contact or stranger icon, the sender's name or number, the body
 * and a short date. For each row it binds, getIconFor asks AntiHarassHandler whether the address
 * is a known contact, so a database lookup runs during scrolling.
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

import com.jallaren.antivirus.antiharass.model.SystemSms;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

/**
 * Adapter for SMS items.
 * 
 */
public class SmsAdapter extends BaseAdapter {
  private Context context;
  private List items;

  public SmsAdapter(Context context, List items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    SmsViewHolder holder;
    View view = convertView;
    // New rows inflate the layout and cache their views in a holder tag; recycled rows reuse it.
    if (view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.antiharass_add_from_sms_adapter, null);
      holder = new SmsViewHolder(this);
      holder.typeIcon = (ImageView) view.findViewById(R.id.image_sms_type);
      holder.nameView = (TextView) view.findViewById(R.id.text_sms_name);
      holder.bodyView = (TextView) view.findViewById(R.id.text_sms_body);
      holder.dateView = (TextView) view.findViewById(R.id.text_sms_date);
      view.setTag(holder);
    } else {
      holder = (SmsViewHolder) view.getTag();
    }
    SystemSms item = (SystemSms) items.get(position);
    int icon = this.getIconFor(item);
    holder.typeIcon.setImageResource(icon);
    // Falls back to the address when there is no name.
    if (TextUtils.isEmpty(item.getName())) {
      holder.nameView.setText(item.getAddress());
    } else {
      holder.nameView.setText(item.getName());
    }
    holder.bodyView.setText(item.getBody());
    // Uses the short date format, with 0 as the final argument.
    holder.dateView.setText(AntivirusHelper.formatTrafficDateShort(context, item.getDate(), 0));
    return view;
  }
  
  /**
   * Fetches the handler through getInstance on every call. A contact match gives the contacts
   * icon, and anything else gives the stranger icon.
   */
  private int getIconFor(SystemSms sms) {
    AntiHarassHandler database = AntiHarassHandler.getInstance(context);
    if (database.isInContacts(sms.getAddress())) {
      return R.drawable.icon_contacts;
    } else {
      return R.drawable.icon_stranger;
    }
  }
}
