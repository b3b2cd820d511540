/*
 * Turns package broadcasts into MainService commands and can schedule a delayed command. onReceive
 * drops every broadcast while the guide should still be shown and ignores empty package names and
 * this app's own package. It then starts MainService with the package name and a command chosen by
 * the action. scheduleDelayedScan queues command 26 with AlarmScheduler.
 */
package com.jallaren.antivirus.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AlarmScheduler;
import com.jallaren.antivirus.settings.LogUtil;

public class SWIManager$SWIReceiver extends BroadcastReceiver{
    
    /**
     * Schedules nothing while any ScanEngine is running, so a call during a scan is dropped rather
     * than postponed.
     */
    public static void scheduleDelayedScan(Context context, String packageName){
        if (ScanEngine.getRunningCount() == 0)
        {
            // fires 30 minutes from now
            AlarmScheduler.scheduleIntent(context,
                    MainService.createCommandIntent(context, 26), 
                    11, 11, System.currentTimeMillis()
                    + 30 * 60 * 1000);
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!AntivirusHelper.shouldShowGuide(context))
        {
        	String packageName = intent.getData().getSchemeSpecificPart();
        	// Compares case-insensitively with this app's package, so the app's own install,
        	// update or removal never triggers a command.
        	if(packageName == null || packageName.length() == 0 || packageName.equalsIgnoreCase(context.getPackageName()))
        		return;
        	Intent i = new Intent();
        	i.setClass(context, MainService.class);
        	i.putExtra("packageName", packageName);
        	
		    // ADDED maps to command 17 and is the only action that is logged. CHANGED and REPLACED
		    // both map to 18, and REMOVED maps to 20. Any other action sends nothing.
		    if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
            {
				i.putExtra("command", 17);
		    	LogUtil.log(LogEvents.PACKAGE_ADDED, packageName);
				context.startService(i);
            }
		    else if (Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())
			|| Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()))
            {
            	i.putExtra("command", 18);
            	context.startService(i);
            }
            else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))
            {
            	i.putExtra("command", 20);
            	context.startService(i);
            }
        }
    }
}
