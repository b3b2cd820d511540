/*
 * Holds backup constants and helpers: the server URL chosen once at class load, 4-bit flag
 * conversions, an md5 prefix helper and a network check.
 */
package com.jallaren.androidbackup;

import android.content.Context;
import android.net.ConnectivityManager;

public class Config {
    private static String md5Prefix = "md5-";
    private static String serverUrl;
    static{
        // server selection; only case 0 is active
        switch(0){
            case 0:
                serverUrl = "https://backup.example/BOSS_CS_BK/backup";
                break;
            case 1:
                serverUrl = "http://release.example:8297/BK_App/backup";
                break;
            case 2:
                serverUrl = "https://backup-ver.example/BOSS_CS_BK/backup";
                break;
            default:
                serverUrl = "http://release.example:8297/BK_App/backup";
                break;
        }
        // The app's server setting (system property jallaren.server) replaces scheme and host.
        String base = System.getProperty("jallaren.server");
        if (base != null && base.length() > 0) {
            // Keeps the path of the chosen URL, from the first "/" after the scheme's "//", and
            // puts the property value before it with trailing slashes removed. E.g. base "X/" with
            // path "/BOSS_CS_BK/backup" gives "X/BOSS_CS_BK/backup".
            serverUrl = base.replaceAll("/+$", "") + serverUrl.substring(serverUrl.indexOf('/', serverUrl.indexOf("//") + 2));
        }
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    /**
     * Reads the flags as a big-endian nibble: index 0 is worth 8 and index 3 is worth 1, e.g.
     * [true,false,true,true] gives 11. Entries past index 3 add fractions that the int truncation
     * drops.
     */
    public static int bitsToInt(boolean [] bits) {
    	int sum = 0;
    	for(int i = 0;i < bits.length; i++) {
    		if (bits[i])
    		sum += Math.pow(2, 3 - i);
    	}
    	return sum;
    }

    /**
     * Inverse of bitsToInt over the low four bits, e.g. 11 gives [true,false,true,true]. The
     * "0000" prefix pads small values, and higher bits are dropped.
     */
    public static boolean [] intToBits(int original) {
    	String binString = "0000" + Integer.toBinaryString(original);
    	binString = binString.substring(binString.length() -4,binString.length());
    	boolean [] bits = new boolean[4];
    	for(int i = 0;i < bits.length; i++) {
    		bits[i] = (binString.charAt(i) == '1');
    	}
    	return  bits;
    }

	public static String getCurrentUser() {
		return BackupManager.getLocale();
	}

    public static String prefixMd5(String raw) {
        StringBuilder sb = new StringBuilder();
        sb.append(md5Prefix);
        sb.append(raw);

        return sb.toString();
    }
    
    /**
     * Only tests whether the system reports an active network.
     */
    public static boolean isNetworkAvailable(Context context) {
    	ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	return connManager.getActiveNetworkInfo() != null;
    }
}
