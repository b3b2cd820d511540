/*
 * Lists SystemCallLog entries as rows with a direction icon, a name, a second line and a formatted
 * date. When a contact name exists, the number goes on the second line. Otherwise the number
 * becomes the title and, if VirusNotifier reports enabled, the second line shows a location looked
 * up from the number.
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

import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.jallaren.antivirus.antiharass.model.SystemCallLog;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.VirusNotifier;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

/**
 * Adapter for System calllog items.
 * 
 */
public class CallLogAdapter extends BaseAdapter {
  private Context context;
  private List items;

  public CallLogAdapter(Context context, List items) {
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
    CallLogViewHolder holder;
    View view = convertView;
    // New rows inflate the layout and store a holder in the tag; recycled rows read it back.
    if (view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.antiharass_add_from_calllog_adapter, null);
      holder = new CallLogViewHolder(this);
      holder.typeIcon = (ImageView) view.findViewById(R.id.image_calllog_type);
      holder.nameView = (TextView) view.findViewById(R.id.text_calllog_name);
      holder.addressView = (TextView) view.findViewById(R.id.text_calllog_address);
      holder.dateView = (TextView) view.findViewById(R.id.text_calllog_date);
      view.setTag(holder);
    } else {
      holder = (CallLogViewHolder) view.getTag();
    }
    SystemCallLog item = (SystemCallLog) items.get(position);
    int icon = this.getTypeIcon(item);
    holder.typeIcon.setImageResource(icon);
    if (!TextUtils.isEmpty(item.getName())) {
      holder.nameView.setText(item.getName());
      holder.addressView.setText(item.getAddress());
    } else {
      holder.nameView.setText(item.getAddress());
      if (VirusNotifier.isEnabled()) {
        holder.addressView.setText(lookupName(item.getAddress()));
      } else {
        holder.addressView.setText("");
      }
    }
    // Numbers shorter than three characters are shown as unknown
    if (item.getAddress().length()<3){
    	holder.nameView.setText(R.string.antiharass_unknow);
    	holder.addressView.setText("");
    }
    // The date is formatted through AntivirusHelper with a final argument of 0.
    holder.dateView.setText(AntivirusHelper.formatTrafficDate(
        context, item.getDate(), 0));
    return view;
  }
  /**
   * Type 1 maps to the incoming icon, and every other type value gets the outgoing icon.
   */
  private int getTypeIcon(SystemCallLog item) {
	if(1 == item.getType())
		return R.drawable.icon_call_incmoing;
	else
		return R.drawable.icon_call_outgoing;
  }
  
  /**
   * Asks AntiharassHelper for the number's location, passing a single space as the third argument,
   * and turns a null or empty result into an empty string.
   */
  private String lookupName(String number) {
	  String name = AntiharassHelper.getPhoneLocation(context, number," ");  
	  if (TextUtils.isEmpty(name)){
		  return "";
	  }
	  else
		  return name;
  }
}
