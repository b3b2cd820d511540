/*
 * Whatever button index is passed, a click stops all of the app's services and exits through
 * AntivirusHelper, using the home page's activity.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.common.AntivirusHelper;

class ExitDialogClickListener implements DialogInterface.OnClickListener
{
    final HomePage owner;

    ExitDialogClickListener(HomePage that)
    {
        this.owner = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        AntivirusHelper.stopAllServicesAndExit(owner.activity);
    }
}
