/*
 * Dialog button listener that, whichever button or dialog fires it, only finishes the virus-tip
 * activity it was given, closing the screen without uninstalling anything.
 */
package com.jallaren.antivirus.cloud.view;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener
{
    final CloudMonitorVirusTip activity;
    
    CancelClickListener(CloudMonitorVirusTip cloudmonitorvirustip)
    {
        activity = cloudmonitorvirustip;
    }

    @Override
	public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }

}
