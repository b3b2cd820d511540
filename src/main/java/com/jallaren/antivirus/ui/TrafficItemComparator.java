/*
 * Orders firewall items so apps blocked on more networks come first, then those with lower
 * securityLevel, then by app name using a Chinese-locale Collator.
 */
package com.jallaren.antivirus.ui;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import com.jallaren.antivirus.trafficmonitor.AppTrafficInfo;

@SuppressWarnings("unchecked")
class TrafficItemComparator implements Comparator {
  final FirewallMain firewall;

  TrafficItemComparator(FirewallMain firewallMain) {
    firewall = firewallMain;
  }

  /**
   * A lower securityLevel sorts first, so 10 comes before 30. Equal levels fall back to the
   * collator, which orders names by that locale's rules.
   */
  private int compareByName(AppTrafficInfo first, AppTrafficInfo second) {
    int securityLevel1 = first.securityLevel;
    int securityLevel2 = second.securityLevel;
    int i = -1;
	if(securityLevel1 < securityLevel2){
		return i;
	}else if(securityLevel1 == securityLevel2){
		Collator instance =  Collator.getInstance(Locale.CHINESE);
        return instance.compare(first.appName, second.appName);
	}else{
		return 1;
	}
  }

  /**
   * i and j count blocked networks, from 0 to 2. For example, a first item blocked on both (2)
   * against a second blocked on none (0) gives -1, so the first sorts earlier; 0 against 2 gives
   * 1.
   */
  public int compareItems(AppTrafficInfo first, AppTrafficInfo second) {
    int flag = 1;
    int i = (first.mobileBlocked ? 1 : 0) + (first.wifiBlocked ? 1 : 0);
    int j = (second.mobileBlocked ? 1 : 0) + (second.wifiBlocked ? 1 : 0);
    if (i > j)
      flag = -1;
    else if (i >= j) {
      flag = compareByName(first, second);
    }
    return flag;
  }

  public int compare(Object o1, Object o2) {
    return compareItems((AppTrafficInfo) o1, (AppTrafficInfo) o2);
  }

}
