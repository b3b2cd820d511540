/*
 * Sets every app's Wi-Fi block state from the all-Wi-Fi checkbox, then updates the visible rows
 * and the Wi-Fi-allowed count.
 */
package com.jallaren.antivirus.ui;

import android.view.View;
import android.widget.CheckBox;

import com.jallaren.antivirus.trafficmonitor.AppTrafficInfo;
import com.nqmobile.antivirus20.retail.R;

class WifiSelectAllListener implements View.OnClickListener {
  final FirewallMain firewall;

  WifiSelectAllListener(FirewallMain firewallMain) {
    firewall = firewallMain;
  }

  public void onClick(View view) {
    firewall.exitArmed = true;
    // Read after the click has toggled it: checked allows all and unchecked blocks all.
    boolean checked = firewall.allWifiBox.isChecked();
    // Nothing changes, not even the count, while the list view or appList is missing.
    if (this.firewall.listView == null) {
      return;
    }
    if (this.firewall.trafficMonitor.appList == null ) {
    	return;
    }
    int itemCount = firewall.listView.getCount();
    for ( int i = 0 ; i < itemCount; i ++) {
    	AppTrafficInfo item = (AppTrafficInfo)(firewall.trafficMonitor.appList.get(i));
    	item.wifiBlocked = !(checked);
    }
    // Only rows currently attached are children; the adapter binds the others from their items
    // later.
    int visibleCount = this.firewall.listView.getChildCount();
    for (int i = 0; i < visibleCount; ++i) {
      View box = this.firewall.listView.getChildAt(i);
      CheckBox box1 = (CheckBox) box.findViewById(R.id.firewall_checkbox_wifi);
      box1.setChecked(checked);
    }
    
    // With 8 items, allowing all sets wifiState to 8; blocking all sets it to 0.
    if ( checked ) {
    	
    	this.firewall.wifiState = itemCount;
    }
    else {
    	this.firewall.wifiState = 0;
    }
  }
}
