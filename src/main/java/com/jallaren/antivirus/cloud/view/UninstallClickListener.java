/*
 * Dialog button listener for the uninstall choice: whichever button or dialog fires it, it starts
 * the background uninstall of the activity's pending packages and then finishes the activity.
 */
package com.jallaren.antivirus.cloud.view;

import android.content.DialogInterface;

class UninstallClickListener implements android.content.DialogInterface.OnClickListener
{
    final CloudMonitorVirusTip activity;
    
    UninstallClickListener(CloudMonitorVirusTip cloudmonitorvirustip)
    {
        activity = cloudmonitorvirustip;
    }

    @Override
	public void onClick(DialogInterface dialog, int which)
    {
        activity.uninstallAll();
        activity.finish();
    }

}
