/*
 * On confirmation, empties and retitles the activity's progress dialog, shows it, then starts
 * RestoreAllTask, which dismisses it when done; clearing the message removes text left from an
 * earlier task.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class RestoreConfirmListener2 implements DialogInterface.OnClickListener
{
    final PackageBackupedActivity activity;

    RestoreConfirmListener2( PackageBackupedActivity activity )
    {
        this.activity = activity;
    }

    public void onClick( DialogInterface arg0, int arg1 )
    {
        activity.progressDialog.setMessage( "" );
        activity.progressDialog
                .setTitle( R.string.package_manager_label_restoring );
        activity.progressDialog.show();
        new RestoreAllTask( activity ).execute( new Void[0] );
    }
}
