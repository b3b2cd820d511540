/*
 * Feeds the firewall screen's list from the firewall's rules list, one row per app with a Wi-Fi
 * checkbox and a mobile checkbox. Each row is inflated once and then recycled, with its child
 * views cached in a ListItemHolder stored as the view tag. Every bind attaches new click listeners
 * tied to the item the row shows at that moment, so toggling a box edits that item. A checked box
 * means the network is allowed, the reverse of the item's blocked flags.
 */
package com.jallaren.antivirus.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.trafficmonitor.AppTrafficInfo;
import com.nqmobile.antivirus20.retail.R;

public class FirewallListAdapter extends BaseAdapter {
  final FirewallMain firewall;
  private Context context;

  public FirewallListAdapter(FirewallMain firewallMain,Context context) {
	this.context = context;
    firewall = firewallMain;
    inflater = firewall.getLayoutInflater();
  }

  final LayoutInflater inflater;

  /**
   * Returns null while rules is null; otherwise position must be within 0..size-1 or the list's
   * get throws.
   */
  public synchronized AppTrafficInfo getItemAt(int position) {
    AppTrafficInfo emptyItem = null;
    if (firewall.rules == null)
    	return emptyItem;
    return (AppTrafficInfo)firewall.rules.get(position);
  }
  
  /**
   * Reports zero rows until the rules list exists.
   */
  public synchronized int getCount() {
	    if (firewall.rules == null)
	        return 0;
	    return firewall.rules.size();
  }

  public Object getItem(int position) {
    return getItemAt(position);
  }

  public long getItemId(int position) {
    return position;
  }

  @SuppressLint("ResourceAsColor")
  public View getView(int position, View convertView, ViewGroup parent) {
    ListItemHolder holder;
    if (firewall.rules == null){
    	convertView = null;
    	return convertView;
    }
	// On a row's first use, inflate it and look its children up once; a recycled row takes its
	// holder back from the tag.
	if (convertView == null) {
		holder = new ListItemHolder(firewall);
		convertView = inflater.inflate(R.layout.firewall_listitem, parent, false);
		holder.wifiCheckBox = ((CheckBox) (convertView.findViewById(R.id.firewall_checkbox_wifi)));
		holder.mobileCheckBox = ((CheckBox) (convertView.findViewById(R.id.firewall_checkbox_3g)));
		holder.nameView = ((TextView) (convertView.findViewById(R.id.firewall_app_name)));
		holder.securityView = ((TextView) (convertView.findViewById(R.id.firewall_app_security)));
		holder.icon = ((ImageView) (convertView.findViewById(R.id.firewall_app_icon)));
		convertView.setTag(holder);
	} 
    else {
      holder = (ListItemHolder) convertView.getTag();
    }
	AppTrafficInfo item = (AppTrafficInfo) firewall.rules.get(position);
	holder.nameView.setText(item.appName);
	holder.securityView.setText(item.securityLabel);
	  
	// The label is hidden when it is null or empty. Otherwise its color follows securityLevel: 10
	// is red, 20 or 30 is yellow, and any other value, such as 0 or 40, is green.
	if (item.securityLabel == null) {
		holder.securityView.setVisibility(View.GONE);
	} 
	else if (item.securityLabel != null && item.securityLabel.length() == 0) {
		holder.securityView.setVisibility(View.GONE);
	} 
	else {
		holder.securityView.setVisibility(View.VISIBLE);
		if (item.securityLevel == 10) {
			holder.securityView.setTextColor(context.getResources().getColor(R.color.security_report_red));
		}
		else if ((item.securityLevel == 20) || (item.securityLevel == 30)) {
			holder.securityView.setTextColor(context.getResources().getColor(R.color.security_report_yellow));
		} 
		else {
			holder.securityView.setTextColor(context.getResources().getColor(R.color.security_report_green));
		}
	}
    // Checked shows allowed: wifiBlocked false gives a ticked box.
    holder.wifiCheckBox.setChecked(!item.wifiBlocked);
    holder.wifiCheckBox.setTag(Integer.valueOf(position));
	
    // A new listener is attached on every bind because a recycled row would otherwise still point
    // at the item it showed before.
    WifiCheckListener wifiListener = new WifiCheckListener(this, item);
    holder.wifiCheckBox.setOnClickListener(wifiListener);

    holder.mobileCheckBox.setChecked(!item.mobileBlocked);
    MobileCheckListener mobileListener = new MobileCheckListener(this, item);
    holder.mobileCheckBox.setOnClickListener(mobileListener);
	// Apps without an icon get the generic file drawable.
	if (item.icon == null) {
		holder.icon.setImageResource(R.drawable.file);
	} 
	else {
		holder.icon.setImageDrawable(item.icon);
	}
    return convertView;
  }
}
