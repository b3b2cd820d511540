/*
 * Holds app-wide names, file names and version strings as public static fields; none of them is
 * final, so any code can reassign them.
 */
package com.jallaren.antivirus.common;

public class AppConstants {
	public static String APP_NAME = "JallaRen_AntiVirus"; //$NON-NLS-1$
	public static String PROTECTING_TAG = "protecting"; //$NON-NLS-1$
	public static String VIRUS_DB_FILE = "nqvdb.db"; //$NON-NLS-1$
	public static String UPDATE_FILE = "update.dat"; //$NON-NLS-1$
	public static int UPDATE_INTERVAL = 60;
	
	// Set by the static block below.
	public static String VERSION_NAME;
	public static String VERSION_CODE;
	
	static {
		
		// The switch is on the constant 0, so the first case always runs and the values in the
		// default branch are never assigned.
		switch(0) {
			case 0:
				VERSION_NAME = "6.8.20.11";
				VERSION_CODE = "22272";
				break;
			default:
				VERSION_NAME = "6.8.16.10";
				VERSION_CODE = "22170";
				break;
		}
	}
	
}
