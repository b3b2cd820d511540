/*
 * Caches one firewall row's checkboxes, name and security text views and icon, so recycled rows
 * skip findViewById; it is stored as the row view's tag.
 */
package com.jallaren.antivirus.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ListItemHolder {
	  CheckBox wifiCheckBox;
	  CheckBox mobileCheckBox;
	  TextView nameView;
	  TextView securityView;
	  ImageView icon;
	  final FirewallMain firewall;
	  
	  ListItemHolder(FirewallMain firewallMain){
		   firewall = firewallMain; 
	  }
	}
