/*
 * On creation, shows a titleless activity with no content view of its own, only a dialog saying
 * internet protection is enabled, with a checkbox in its custom view. The confirm listener
 * receives the activity and the checkbox, and the cancel listener receives the activity. What
 * happens to the checkbox value and the activity after the dialog is up to those listeners.
 */
package com.jallaren.antivirus.protection;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.nqmobile.antivirus20.retail.R;

public class WebProtect extends Activity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Requested before any content exists; the dialog is built and shown right after.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        
        showWebProtectDialog();
    }

    private void showWebProtectDialog()
    {
        LayoutInflater factory = LayoutInflater.from( this );
        final View view = factory.inflate( R.layout.webprotectdalog, null );
        
        // The checkbox is taken from the inflated view before the dialog exists, so the confirm
        // listener can read it later.
        final CheckBox checkBox = (CheckBox)view.findViewById( R.id.checkbox );
        
        new AlertDialog.Builder(this).setTitle(R.string.internet_protection_enabled)
			.setView(view)
            .setPositiveButton(R.string.internet_protection_enabled_ok, new WebProtectConfirmListener(WebProtect.this, checkBox))
            .setOnCancelListener(new WebProtectCancelListener(WebProtect.this))
            .show();        
    }

    @Override
    protected void onResume()
    {	
        super.onResume();
    }
}
