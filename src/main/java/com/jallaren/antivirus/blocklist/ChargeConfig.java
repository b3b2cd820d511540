/*
 * Static slots through which ChargeManager saves and restores the last transaction type and
 * argument.
 */
package com.jallaren.antivirus.blocklist;

public class ChargeConfig {
	public static int lastArg = 0;
	public static int lastType = 9;
	public static String codeA = "53";
	public static String codeB = "54";
	public static String codeC = "8";
}
