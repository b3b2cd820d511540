/*
 * Kills a list of processes off the UI thread while a progress dialog from the caller tracks them,
 * then toasts how many were killed and how much memory was gained. onPreExecute sizes and shows
 * the dialog and records free memory. doInBackground kills each item in list order and publishes
 * its index. onProgressUpdate moves the dialog forward and calls the onItemKilled hook, which is
 * empty unless a subclass overrides it. onPostExecute dismisses the dialog and shows the result.
 */
package com.jallaren.antivirus.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

/**
 * 批量杀进程线程
 * 
 */
public class BatchKillTask extends AsyncTask<Void, Integer, Integer>
{
	/**
	 * This is a raw list, and every element is cast to ProcessItem when it is read.
	 */
	protected ArrayList items = null;
	protected Context context = null;
	
	private long startFreeMem;
	protected int total = 0;
	protected ProgressDialog progressDialog = null;
	
	public BatchKillTask( final Context context,
							 final ArrayList items,
							 final ProgressDialog dialog )
	{
		this.items = items;
		this.context = context;
		total = items.size();
		progressDialog = dialog;
	}
	
	protected Integer killAll( final Void ... paramters )
	{
		for( int i = 0; i < items.size(); ++ i )
		{
			ProcessItem item = (ProcessItem)items.get(i);
			
			AntivirusHelper.killAndRemoveTask(context, item);
			
			// Publishes the zero-based index; updateKillProgress uses it both as the progress
			// value and to fetch the item again.
			publishProgress( i );
			
			//Set progress bar
		}
		
		return items.size();
	}
	
	protected String buildKillMessage( int index )
	{
		String message = "";
		// Any failure here, such as an out-of-range index, gives an empty message instead.
		try
		{
			ProcessItem item = (ProcessItem)items.get( index );
			message = String.format( context.getString( R.string.dialog_msg_killing ),
					item.label );
		}
		catch ( Exception ex )
		{
		}
		return message;
	}
	
	protected void onItemKilled( ProcessItem item )
	{
	}
	
	protected void showKillResult( Integer result )
	{
		try
		{
			progressDialog.dismiss();
		}
		catch (Exception ex)
		{
		}
		
		int totalCount = items.size();
		
		long curFreeMem = FileSizeFormatter.getAvailableMemory( context );
		
		// Both readings are cut to whole megabytes before subtracting. For example, 300.9 MB
		// before and 302.1 MB after give 302 - 300 = 2. A result of zero or less is reported as 1.
		long freedMb = (curFreeMem / ( 1024 * 1024 ))
				- (startFreeMem / ( 1024 * 1024 ));
		if ( freedMb <= 0 )
		{
			freedMb = 1;
		}
		
		String msg = context.getString(
				R.string.one_kill_result, totalCount, freedMb );
		
		Toast.makeText(
                context.getApplicationContext(),
                msg,
                Toast.LENGTH_SHORT).show();
	}

	protected void updateKillProgress( Integer ... values )
	{
		progressDialog.setProgress(values[0]);
		progressDialog.setMessage(buildKillMessage(values[0]));
		
		onItemKilled(
				(ProcessItem)items.get( values[0] )
			);
	}
	
	@Override
	protected Integer doInBackground( final Void ... paramters )
	{
		return killAll(paramters);
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		
		items = null;
		progressDialog = null;
		context = null;
	}

	@Override
	protected void onPostExecute( final Integer result )
	{
		showKillResult( result );
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog.setProgress(0);
		progressDialog.setMax(total);
		progressDialog.show();
		
		// Read after the dialog is shown; it is the baseline for the gain that showKillResult
		// works out.
		startFreeMem = FileSizeFormatter.getAvailableMemory( context );
	}

	@Override
	protected void onProgressUpdate( final Integer... values )
	{
		updateKillProgress( values );
	}
}
