/*
 * Restores the single backup at activity.selectedPosition on a background thread: if the APK and
 * its trimExtension path fit in free space, type 0 backups are reinstalled and other types moved
 * to the system, both with the overwrite flag. onRestoreFinished closes the popup menu and
 * progress dialog, then picks by resultCode a success toast, a no-space dialog, the system
 * installer for type 0, or a root-permission or failure dialog. selectedPosition is read in both
 * steps and must stay fixed while the task runs.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;

class RestoreTask extends AsyncTask
{
    final PackageBackupedActivity activity;

    /**
     * Passed to reinstallPackage or moveToSystem; set it with setOverwrite before execute, since
     * the background step reads it.
     */
    private boolean overwrite = true;

    /**
     * Set by the background step and read in onRestoreFinished; 0 means success and 0x30 no space.
     */
    private int resultCode = -1;

    RestoreTask( PackageBackupedActivity activity )
    {
        this.activity = activity;
    }

    protected Void restoreInBackground( Void... params )
    {
        ArrayList backupList = activity.backupList;
        int selectedPosition = activity.selectedPosition;
        PackageListItem item1 = (PackageListItem) backupList
                .get( selectedPosition );
        String[] filePaths = new String[] { item1.getPath(),
                JallaRenPackageManager.trimExtension( item1.getPath() ) };
        // Strictly less: an 8 MB APK plus 4 MB at its trimExtension path needs more than 12 MB
        // free, so exactly 12 MB gives 0x30.
        if ( JallaRenPackageManager.getSizeOfPaths( filePaths ) < FileSizeFormatter
                .getAvailableSize() )
        {
            if ( activity.backupedType == 0 )
            {
                ArrayList backupList2 = activity.backupList;
                int selectedPosition2 = activity.selectedPosition;
                PackageListItem item2 = (PackageListItem) backupList2
                        .get( selectedPosition2 );
                resultCode = JallaRenPackageManager.reinstallPackage(
                        activity,
                        item2.getPath(),
                        overwrite );
            }
            else
            {
                ArrayList backupList2 = activity.backupList;
                int selectedPosition2 = activity.selectedPosition;
                PackageListItem item2 = (PackageListItem) backupList2
                        .get( selectedPosition2 );
                resultCode = JallaRenPackageManager.moveToSystem(
                        item2.getPath(),
                        overwrite );
            }
        }
        else
        {
            // not enough free space
            resultCode = 0x30;
        }

        // Returns nothing; the outcome travels in resultCode.
        return null;
    }

    protected void onRestoreFinished( Void result )
    {
        // Both close whatever the result.
        activity.popupMenu.dismiss();
        activity.progressDialog.dismiss();
        if ( resultCode == 0 )
        {
            ArrayList backupList = activity.backupList;
            int position = activity.selectedPosition;
            PackageListItem listItem = (PackageListItem) backupList
                    .get( position );
            String path = listItem.getPath();
            // Falls back to the file name when the APK no longer parses.
            Object[] loaded = JallaRenPackageManager
                    .loadPackageInfo( path, activity.context );
            String label = loaded != null ? (String) loaded[0] : new File( path ).getName();
            Toast.makeText(
                    activity.getApplicationContext(),
                    String.format( activity
                            .getString( R.string.package_manager_label_restore_finish ),
                            label ), Toast.LENGTH_LONG ).show();
        }
        else if ( resultCode == 0x30 )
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
        else if ( activity.backupedType == 0 )
        {
            Intent intent = new Intent();
            intent.setAction( Intent.ACTION_VIEW );
            ArrayList backupList = activity.backupList;
            int selectedPosition = activity.selectedPosition;
            PackageListItem item2 = (PackageListItem) backupList
                    .get( selectedPosition );
            Uri uri = Uri.fromFile( new File( item2.getPath() ) );
            // The package-archive MIME type lets the system's package installer handle the file.
            intent.setDataAndType( uri, "application/vnd.android.package-archive" );
            activity.startActivity( intent );
        }
        else if ( resultCode == 255 || resultCode == 127 )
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

    /**
     * Has effect only when called before execute.
     */
    public void setOverwrite( boolean overwrite )
    {
        this.overwrite = overwrite;
    }

    @Override
    protected Object doInBackground( Object[] arg0 )
    {
        return restoreInBackground( (Void[]) arg0 );
    }

    @Override
    protected void onPostExecute( Object result )
    {
        onRestoreFinished( (Void) result );
    }
}
