/*
 * Key listener for the exit dialog: the back key stops all services and exits, just like the exit
 * button.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jallaren.antivirus.common.AntivirusHelper;

class ExitDialogKeyListener implements DialogInterface.OnKeyListener
{
    final HomePage owner;

    ExitDialogKeyListener(HomePage that)
    {
        this.owner = that;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AntivirusHelper.stopAllServicesAndExit(owner.activity);
            // True consumes back so it is not handled again; false passes every other key on
            // unchanged.
            return true;
        }
        return false;
    }
}
