/*
 * Does nothing when the dialog button is clicked, leaving the dialog's own handling as the only
 * effect; the given listener is kept in owner.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener
{
    final DeleteClickListener owner;
    EmptyClickListener( DeleteClickListener listener )
    {
        this.owner = listener;
    }
    public void onClick( DialogInterface arg0, int arg1 )
    {
        // nothing to do here
    }
}
