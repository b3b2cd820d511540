/*
 * Lists the .apk files directly inside one directory on a background thread and hands each one
 * whose app label can be read to the activity's adapter as a row, through progress updates that
 * run on the UI thread. Once the scan ends, activity.backupList is sorted by name with
 * PackageNameComparator and message 0 goes to the activity's handler. setPath must be called
 * before execute, since the background step reads path. Any exception during the scan is printed
 * and ends it, keeping the rows already published.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.AsyncTask;

import com.jallaren.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class BackupScanTask extends AsyncTask
{
    final PackageBackupedActivity activity;
    ArrayList files = new ArrayList();
    PackageListItem progressItem = new PackageListItem();

    /**
     * A null path makes the File constructor throw, so the scan prints the error and publishes
     * nothing.
     */
    String path;

    BackupScanTask( PackageBackupedActivity activity )
    {
        this.activity = activity;
    }

    protected Void scanInBackground( Void... arg0 )
    {
        scanDirectory( path );
        return null;
    }

    public void setPath( String path )
    {
        this.path = path;
    }

    protected void finishScan( Void result )
    {
        PackageNameComparator cmp = new PackageNameComparator( this );
        ArrayList list = activity.backupList;
        Collections.sort( list, cmp );
        activity.handler.sendEmptyMessage( 0 );
    }

    protected void publishItem( PackageListItem... values )
    {
        PackageListItem item = values[0];
        if ( item != null )
        {
            BackupedPackageAdapter adapter = activity.adapter;
            adapter.addItem( item );
        }
    }

    public void scanDirectory( String path )
    {
        try
        {
            File folder = new File( path );

            // listFiles gives null when the path is not a readable directory; subdirectories are
            // not entered.
            File[] listFiles = folder.listFiles();
            if ( listFiles != null )
            {
                for ( File file : listFiles )
                {
                    if ( file.isFile() && file.getName().endsWith( ".apk" ) )
                    {
                        String apkPath = file.getAbsolutePath();
                        String label = JallaRenPackageManager.getAppLabel(
                                apkPath,
                                activity );
                        // A null label means the file could not be read as a package, so it gets
                        // no row.
                        if ( label != null )
                        {
                            PackageListItem newPackageListItem = new PackageListItem(
                                    file.getName(),
                                    file.getAbsolutePath(),
                                    FileSizeFormatter.formatSize( file.length() ),
                                    label );
                            publishProgress( new PackageListItem[] { newPackageListItem } );
                        }
                    }
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground( Object[] arg0 )
    {
        return scanInBackground( (Void[]) arg0 );
    }

    @Override
    protected void onPostExecute( Object result )
    {
        finishScan( (Void) result );
    }

    @Override
    protected void onProgressUpdate( Object[] values )
    {
        publishItem( (PackageListItem[]) values );
    }

}
