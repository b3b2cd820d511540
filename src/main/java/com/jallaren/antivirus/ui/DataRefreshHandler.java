/*
 * Points the traffic monitor's appList at the firewall's rules list, so the select-all listeners
 * and the list adapter work on the same item objects.
 */
package com.jallaren.antivirus.ui;

import android.os.Handler;
import android.os.Message;

class DataRefreshHandler extends Handler {
  final FirewallMain firewall;

  DataRefreshHandler(FirewallMain firewallMain) {
    firewall = firewallMain;
  }

  /**
   * The message content is ignored, and nothing changes while either the monitor or the rules list
   * is null.
   */
  public void handleMessage(Message message) {
    if (firewall.trafficMonitor == null) {
    }
    else if (firewall.rules != null) {
    	firewall.trafficMonitor.appList = firewall.rules;
    }
  }
}
