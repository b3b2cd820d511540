/*
 * Key listener for the update dialog. On back, it resets softwareupdatetype to 0 and cancels the
 * notification, matching the cancel button.
 */
package com.jallaren.antivirus;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PrefsManager;

class UpdateKeyListener implements DialogInterface.OnKeyListener
{
    final HomePage owner;

    UpdateKeyListener(HomePage that)
    {
        this.owner = that;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PrefsManager.getInstance(owner.activity).jallarenPrefs.putInt(
                    GeneralPref.softwareupdatetype, 0);
            NotificationManager nm = (NotificationManager) owner.activity
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationHelper.cancelNotification(nm);
            // Back returns false, so the dialog's default back handling still runs. Every other
            // key returns true and is consumed, so those keys have no effect while the dialog is
            // showing.
            return false;
        }
        return true;
    }
}
