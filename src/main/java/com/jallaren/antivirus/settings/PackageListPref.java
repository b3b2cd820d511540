/*
 * Single-constant enum naming the stored package whitelist.
 */
package com.jallaren.antivirus.settings;

public enum PackageListPref {
		packagelist;//白名单
   
}
