/*
 * Deletes every checked backup on a background thread, showing each app's label in the activity's
 * progress dialog and stopping at the first failure. Each file deleted removes its row on the UI
 * thread at once. On finish the progress dialog is dismissed, message 0 goes to the handler and a
 * refresh broadcast is sent; then a zero errorCode gives a toast and closes the activity, while
 * other codes pick an error dialog. errorCode is written in the background step and read only
 * after it, in onPostExecute.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;
import com.jallaren.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.Iterator;

class DeleteAllBackupsTask extends AsyncTask
{
    final PackageBackupedActivity activity;
    private int errorCode = 0;

    DeleteAllBackupsTask( PackageBackupedActivity activity )
    {
        this.activity = activity;
    }

    protected Integer deleteAllInBackground( Void... params )
    {
        BackupedPackageAdapter adapter = activity.adapter;
        // A copy of the selection, so removing rows from the adapter while iterating does not
        // disturb this loop.
        ArrayList items = adapter.getCheckedItems();
        // An empty adapter, where getCheckedItems returns null, gives 0.
        int result = items == null ? 0 : items.size();
        // result is fixed before deleting; the toast shows it only when errorCode ends at 0, which
        // needs every item deleted, so it then matches the count removed.
        if ( items != null && items.size() > 0 )
        {
            Iterator iterator = items.iterator();
            while ( iterator.hasNext() )
            {
                PackageListItem item = (PackageListItem) iterator.next();
                String path = item.getPath();
                Object[] apkInfo = JallaRenPackageManager.loadPackageInfo(
                        path,
                        activity.context );
                // A backup that no longer parses fails the delete, as a single delete does.
                if ( apkInfo == null )
                {
                    errorCode = 1;
                    break;
                }
                CharSequence publishStr = (String) apkInfo[0];
                publishProgress( new CharSequence[] { publishStr } );
                // 0 means the files were deleted; any other code is kept for onDeleteAllFinished
                // to choose a message.
                errorCode = JallaRenPackageManager.deleteBackupFiles( path );
                if ( errorCode == 0 )
                {
                    // The list the rows are drawn from changes on the UI thread only, and the
                    // list is told at once.
                    activity.runOnUiThread( () -> {
                        adapter.removeItem( item );
                        adapter.notifyDataSetChanged();
                    } );
                }
                else
                {
                    break;
                }
            }
        }
        return result;
    }

    protected void onDeleteAllFinished( Integer result )
    {
        activity.progressDialog.dismiss();
        activity.handler.sendEmptyMessage( 0 );
        Intent intent = PackageBackupedActivity.createRefreshIntent();
        activity.sendBroadcast( intent );
        // 255 and 127 show the root-permission message, any other non-zero code the general
        // delete-failure one; createPositiveDialog may return null, in which case nothing is
        // shown.
        if ( errorCode == 0 )
        {
            Toast.makeText(
                    activity.getApplicationContext(),
                    String.format( activity
                            .getString( R.string.package_manager_delete_backups_completed ),
                            result ), Toast.LENGTH_LONG )
                    .show();
            activity.finish();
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

    protected void updateProgressMessage( CharSequence... values )
    {
        super.onProgressUpdate( values );
        // values[0] is the label published for the item being deleted.
        activity.progressDialog.setMessage( values[0] );
    }

    @Override
    protected Object doInBackground( Object[] arg0 )
    {
        return deleteAllInBackground( (Void[]) arg0 );
    }

    @Override
    protected void onPostExecute( Object result )
    {
        onDeleteAllFinished( (Integer) result );
    }

    @Override
    protected void onProgressUpdate( Object[] values )
    {
        updateProgressMessage( (CharSequence[]) values );
    }

}
