/*
 * Dialog button handler that stores 0 as the softwareupdatetype preference and cancels a
 * notification through NotificationHelper. It does not start any update screen.
 */
package com.jallaren.antivirus;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PrefsManager;

class UpdateCancelClickListener implements DialogInterface.OnClickListener
{
    final HomePage owner;

    UpdateCancelClickListener(HomePage that)
    {
        this.owner = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Unlike the confirm handler, this writes 0 whatever the current stored value is.
        PrefsManager.getInstance(owner.activity).jallarenPrefs
                .putInt(GeneralPref.softwareupdatetype, 0);
        NotificationManager nm = (NotificationManager) owner.activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.cancelNotification(nm);
    }
}
