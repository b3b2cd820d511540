/*
 * Sets every app's mobile block state from the all-mobile checkbox, then updates the on-screen
 * rows and the allowed count to match.
 */
package com.jallaren.antivirus.ui;

import android.view.View;
import android.widget.CheckBox;

import com.jallaren.antivirus.trafficmonitor.AppTrafficInfo;
import com.nqmobile.antivirus20.retail.R;

class MobileSelectAllListener implements View.OnClickListener {
  final FirewallMain firewall;

  MobileSelectAllListener(FirewallMain firewallMain) {
    firewall = firewallMain;
  }

  public void onClick(View view) {
    firewall.exitArmed = true;
    // The box has already toggled, so checked means allow all.
    boolean checked = firewall.all3gBox.isChecked();
    // Nothing changes, not even the count, while the list view or appList is missing.
    if (firewall.listView == null) {
    	return;
    }
    if (firewall.trafficMonitor.appList == null ) {
    	return;
    }
    int itemCount = firewall.listView.getCount();
    for ( int i = 0 ; i < itemCount; i ++) {
    	AppTrafficInfo item = (AppTrafficInfo)(firewall.trafficMonitor.appList.get(i));
    	item.mobileBlocked = !(checked);
    }
    
    
    // Only rows currently attached exist as child views; off-screen rows pick up the new state
    // from their item when they are bound.
    int visibleCount = this.firewall.listView.getChildCount();
    for (int i = 0; i < visibleCount; ++i) {
        View box = this.firewall.listView.getChildAt(i);
        CheckBox box1 = (CheckBox) box.findViewById(R.id.firewall_checkbox_3g);
        box1.setChecked(checked);
      }
    // Allowing all sets the count to the item count, so 12 apps give 12; blocking all gives 0.
    if ( checked ) {
    	firewall.mobile3gState = itemCount;
    }
    else {
    	firewall.mobile3gState = 0;
    }
  }
}
