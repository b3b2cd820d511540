/*
 * When the delete confirmation is accepted, sets up and shows the activity's progress dialog with
 * a message naming apkInfo[0], which must be the label string, then starts DeleteApkFileTask for
 * activity.selectedPosition. The dialog is shown before execute so it stays up for the whole
 * deletion; the task dismisses it when done.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class DeleteApkConfirmListener implements DialogInterface.OnClickListener
{
    final DeleteClickListener owner;
    final Object[] apkInfo;

    DeleteApkConfirmListener( DeleteClickListener listener2,
                              Object[] apkInfo )
    {
        this.owner = listener2;
        this.apkInfo = apkInfo;
    }


    public void onClick( DialogInterface arg0, int arg1 )
    {
        owner.activity.progressDialog
                .setTitle( R.string.package_manager_label_deleting );
        owner.activity.progressDialog
                .setMessage( String.format(
                        owner.activity
                                .getString( R.string.pm_label_deleting_apkfile ),
                        (String) apkInfo[0] ) );
        owner.activity.progressDialog.show();
        new DeleteApkFileTask( owner.activity ).execute( new Void[0] );
    }
    
}
