/*
 * Holds one Activity in a static field that is shared by the whole process, and each setActivity
 * call replaces the previous reference.
 */
package com.jallaren.antivirus.log;

import android.app.Activity;
import android.content.Context;

public class ActivityHolder {

	private static  String subIdKey="subId";
	private static Activity activity;	
	public static void setActivity(Activity activity) {
		
		ActivityHolder.activity = activity;			
	}
	
	public static void releaseActivity(Activity releaseActivity) {
	}
	public static void showMessage(final Context context,final String format,final String...mCallerName){
	}
}
