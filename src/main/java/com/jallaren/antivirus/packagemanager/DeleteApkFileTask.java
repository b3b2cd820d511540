/*
 * Deletes the backup at activity.selectedPosition on a background thread and returns its label for
 * the completion toast. On success the row is removed by that same position, followed by a count
 * update, message 0 to the handler and a refresh broadcast; failures show a root-permission or
 * general error dialog. selectedPosition is read both in the background and in onDeleteFinished,
 * so it must not change while the task runs, and it must index the same item in backupList and in
 * the adapter's list.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;
import com.jallaren.dialog.DialogUtil;

import java.util.ArrayList;

class DeleteApkFileTask extends AsyncTask
{
    final PackageBackupedActivity activity;
    private int errorCode = 0;

    DeleteApkFileTask( PackageBackupedActivity activity )
    {
        this.activity = activity;
    }

    protected String deleteInBackground( Void... params )
    {
        ArrayList backupList = activity.backupList;
        int position = activity.selectedPosition;
        PackageListItem item = (PackageListItem) backupList.get( position );
        String path = item.getPath();
        Object[] apkInfo = JallaRenPackageManager.loadPackageInfo( path,
                activity.context );

        // The label is read before deleting, since it is parsed from the file being removed.
        String label = (String) apkInfo[0];

        ArrayList backupList2 = activity.backupList;
        int position2 = activity.selectedPosition;
        PackageListItem item2 = (PackageListItem) backupList2.get( position2 );
        String path2 = item2.getPath();

        // 0 means success; 255 and 127 select the root-permission dialog in onDeleteFinished.
        errorCode = JallaRenPackageManager.deleteBackupFiles( path2 );

        return label;
    }

    protected void onDeleteFinished( String label )
    {
        // The popup menu and the progress dialog close whatever the outcome.
        activity.popupMenu.dismiss();
        activity.progressDialog.dismiss();
        if ( errorCode == 0 )
        {
            activity.sendCountUpdate();
            // removeItemAt does not notify the list by itself.
            activity.adapter.removeItemAt( activity.selectedPosition );
            activity.handler.sendEmptyMessage( 0 );
            Intent refreshIntent = PackageBackupedActivity
                    .createRefreshIntent();
            activity.sendBroadcast( refreshIntent );
            Toast.makeText(
                    activity.getApplicationContext(),
                    String.format( activity
                            .getString( R.string.package_manager_label_delete_apkfile_finish ),
                            label ), Toast.LENGTH_LONG )
                    .show();
        }
        else if ( errorCode == 255 || errorCode == 127 )
        {
            activity.confirmDialog = DialogUtil.createPositiveDialog(
                    activity,
                    R.string.pm_root_permission_deny,
                    R.string.title_warm_reminder,
                    R.string.label_ok );
            if ( activity.confirmDialog != null )
            {
                activity.confirmDialog.show();
            }
        }
        else
        {
            activity.confirmDialog = DialogUtil.createPositiveDialog(
                    activity,
                    R.string.pm_delete_failed,
                    R.string.title_warm_reminder,
                    R.string.label_ok );
            if ( activity.confirmDialog != null )
            {
                activity.confirmDialog.show();
            }
        }
    }

    @Override
    protected Object doInBackground( Object[] arg0 )
    {
        return deleteInBackground( (Void[]) arg0 );
    }

    @Override
    protected void onPostExecute( Object result )
    {
        onDeleteFinished( (String) result );
    }
}
