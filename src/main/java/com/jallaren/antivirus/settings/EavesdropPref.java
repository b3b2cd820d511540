/*
 * Single-constant enum naming the eavesdropping-protection start-time setting.
 */
package com.jallaren.antivirus.settings;

public enum EavesdropPref {
	eavesdropping_protection_start_time;//防偷窥开始时间
}
