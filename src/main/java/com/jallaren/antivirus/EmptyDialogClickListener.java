/*
 * Dialog click listener that ignores every click. It keeps a reference to the home page but takes
 * no action for any button.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
    final HomePage owner;

    EmptyDialogClickListener(HomePage that)
    {
        this.owner = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // do nothing
    }
}
