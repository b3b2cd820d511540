/*
 * Restores every checked backup on a background thread. It first adds up the size of each backup's
 * APK and its trimExtension path and restores nothing unless that total is below free space; then,
 * per activity.backupedType, each item is reinstalled (type 0) or moved to the system (other
 * types), skipping files that no longer parse and stopping at the first failure. The count of
 * successes goes to onRestoreAllFinished, which picks a toast or a dialog from errorCode.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.AsyncTask;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Iterator;

class RestoreAllTask extends AsyncTask
{
    final PackageBackupedActivity activity;
    /**
     * Set only in the background step and read after it in onRestoreAllFinished; stays 0 unless a
     * failure or the space check sets it.
     */
    private int errorCode = 0;

    RestoreAllTask( PackageBackupedActivity activity )
    {
        this.activity = activity;
    }

    protected Integer restoreAllInBackground( Void... arg0 )
    {
        int result = 0;
        // With nothing checked this is null, so the task returns 0 with errorCode 0, and the
        // finish step shows a toast for 0 restored and closes the activity.
        ArrayList checkedItem = activity.adapter.getCheckedItems();
        if ( checkedItem != null && checkedItem.size() > 0 )
        {
            long size = 0L;
            for ( int i = 0; i < checkedItem.size(); ++i )
            {
                PackageListItem item1 = (PackageListItem) checkedItem.get( i );
                // Each item is measured by its APK path and the path trimExtension returns for it.
                String[] paths = new String[] { item1.getPath(),
                        JallaRenPackageManager
                                .trimExtension( item1.getPath() ) };
                size += JallaRenPackageManager.getSizeOfPaths( paths );
            }
            long availableSize = FileSizeFormatter.getAvailableSize();
            // Strictly less: two items of 10 MB and 5 MB, each with 2 MB beside it, total 19 MB,
            // and 19 MB free is not enough, giving 0x30.
            if ( size < availableSize )
            {
                if ( activity.backupedType == 0 )
                {
                    Iterator iterator1 = checkedItem.iterator();
                    while ( iterator1.hasNext() )
                    {
                        PackageListItem item1 = (PackageListItem) iterator1
                                .next();
                        Object[] loadPackageInfo = JallaRenPackageManager
                                .loadPackageInfo(
                                        item1.getPath(),
                                        activity.context );
                        // An item whose file no longer parses is skipped: not counted, and
                        // errorCode stays as it was.
                        if ( loadPackageInfo == null )
                        {
                            continue;
                        }
                        String formatStr = (String) loadPackageInfo[0];
                        publishProgress( new String[] { formatStr } );
                        // true is the overwrite argument, as RestoreTask passes its own flag here;
                        // 0 means success.
                        errorCode = JallaRenPackageManager.reinstallPackage(
                                activity,
                                item1.getPath(),
                                true );
                        if ( errorCode != 0 )
                        {
                            break;
                        }
                        // result counts only items restored, so a break leaves the earlier
                        // successes counted.
                        ++result;
                    }
                }
                else
                {
                    Iterator iterator2 = checkedItem.iterator();
                    while ( iterator2.hasNext() )
                    {
                        PackageListItem item1 = (PackageListItem) iterator2
                                .next();
                        Object[] loadPackageInfo = JallaRenPackageManager
                                .loadPackageInfo(
                                        item1.getPath(),
                                        activity.context );
                        if ( loadPackageInfo == null )
                        {
                            continue;
                        }
                        String formatStr = (String) loadPackageInfo[0];
                        publishProgress( new String[] { formatStr } );
                        // Same loop as above but moving each backup with moveToSystem.
                        errorCode = JallaRenPackageManager.moveToSystem(
                                item1.getPath(),
                                true );
                        if ( errorCode != 0 )
                        {
                            break;
                        }
                        ++result;
                    }
                }
            }
            else
            {
                // not enough free space
                errorCode = 0x30;
            }
        }
        return result;
    }

    protected void onRestoreAllFinished( Integer result )
    {
        activity.progressDialog.dismiss();
        // 0 shows the count and closes the activity; 0x30 reports no space; 255 and 127 show the
        // root-permission message; any other code the general restore failure. A null dialog from
        // createPositiveDialog is not shown.
        if ( errorCode == 0 )
        {
            Toast.makeText(
                    activity.getApplicationContext(),
                    String.format( activity
                            .getString( R.string.package_manager_restore_softwares_completed ),
                            result ), Toast.LENGTH_LONG )
                    .show();
            activity.finish();
        }
        else if ( errorCode == 0x30 )
        {
            activity.confirmDialog = DialogUtil.createPositiveDialog(
                    activity,
                    R.string.pm_no_space_restore,
                    R.string.title_warm_reminder,
                    R.string.label_ok );
            if ( activity.confirmDialog != null )
            {
                activity.confirmDialog.show();
            }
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
                    R.string.pm_restore_failed,
                    R.string.title_warm_reminder,
                    R.string.label_ok );
            if ( activity.confirmDialog != null )
            {
                activity.confirmDialog.show();
            }
        }

    }

    protected void updateProgressMessage( String... values )
    {
        super.onProgressUpdate( values );
        // values[0] is the label of the item being restored.
        activity.progressDialog.setMessage( values[0] );
    }

    @Override
    protected Object doInBackground( Object[] arg0 )
    {
        return restoreAllInBackground( (Void[]) arg0 );
    }

    @Override
    protected void onPostExecute( Object result )
    {
        onRestoreAllFinished( (Integer) result );
    }

    @Override
    protected void onProgressUpdate( Object[] values )
    {
        updateProgressMessage( (String[]) values );
    }
}
