/*
 * Confirm handler: if the stored softwareupdatetype is 1, it resets it to 0 and cancels the
 * notification. It then opens the SoftwareUpdate screen with UpdateSoftware set to true.
 */
package com.jallaren.antivirus;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.softupdate.SoftwareUpdate;

class UpdateConfirmClickListener implements DialogInterface.OnClickListener
{
    final HomePage owner;

    UpdateConfirmClickListener(HomePage that)
    {
        this.owner = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        PreferenceStore appPref = PrefsManager.getInstance(owner.activity).jallarenPrefs;
        // A missing value reads as 0, so only the screen opens. Any value other than 1, such as 2,
        // is also left as is, and the notification is kept.
        if (appPref.getInt(GeneralPref.softwareupdatetype, 0) == 1) {
            appPref.putInt(GeneralPref.softwareupdatetype, 0);
            NotificationManager nm = (NotificationManager) owner.activity
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationHelper.cancelNotification(nm);
        }
        Intent intent = new Intent(owner.activity, SoftwareUpdate.class);
        intent.putExtra("UpdateSoftware", true);
        owner.activity.startActivity(intent);
    }
}
