/*
 * Runs the one-key memory clean for SystemOptimizationActivity. A spinner dialog is shown, then
 * the worker kills unprotected tasks and reads free memory before the kills and one second after
 * them. The UI thread then toasts the result, updates the summary texts, turns the gauge pointer
 * back and restarts the timer.
 */
package com.jallaren.antivirus.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

class MemoryCleanTask extends AsyncTask<Void, Void, Void>
{
	final SystemOptimizationActivity activity;
	
	MemoryCleanTask( SystemOptimizationActivity activity )
	{
		this.activity = activity;
	}
	
	private ProgressDialog progressDialog;
	
	long freedMb = 0;
	int killedCount = 0;
	long memBefore = 0, memAfter = 0;
	
	protected Void measureFreedMemory( Void ... paramters )
	{
		// Set on the worker thread; MemoryCleanHandler skips its refreshes while this is true, and
		// showResult clears it.
		activity.optimizing = true;
		
		memBefore = FileSizeFormatter.getAvailableMemory( activity.getApplicationContext() );
		
		killedCount = AntivirusHelper.killUnprotectedTasks(activity);
		
		try
		{
			// Waits one second after the kills before reading free memory again, so the system has
			// time to reclaim it.
			Thread.sleep( 1000 );
		}
		catch ( InterruptedException e )
		{
			e.printStackTrace();
		}
		
		memAfter = FileSizeFormatter.getAvailableMemory( activity.getApplicationContext() );
		// For example, 420 MB free before and 505 MB after give 85. A gain of zero or less is
		// shown as 1.
		freedMb = ( memAfter - memBefore ) / ( 1024 * 1024 );
		
		if ( freedMb <= 0 )
		{
			freedMb = 1;
		}
		
		return null;
	}
	
	protected void showResult( Void result )
	{
		String msg = activity.getString(
				R.string.one_kill_result, killedCount, freedMb );
		
		long usedMb = (activity.totalMemory - memAfter ) / (1024*1024);
		long totalMb = activity.totalMemory / (1024*1024);
		
		String memStatus = String.format(
				activity.getString(R.string.fmt_mem_status2),
				usedMb, totalMb );
		
		activity.totalSummaryText.setText(memStatus);
		activity.runningAppNumsText.setText(R.string.btn_running_process);
		
		Toast.makeText(
                activity.getApplicationContext(),
                msg,
                Toast.LENGTH_LONG).show();
		
		// Freed bytes are scaled by 225 over total memory: 85 MB freed of 1000 MB gives 19, and
		// the pointer moves back from targetAngle by that amount.
		long rotateAngle = ( freedMb * 1024 * 1024 ) * 225 / activity.totalMemory;
		activity.rotatePointer( activity.targetAngle, activity.targetAngle - rotateAngle );
		activity.startTimer();
		
		DialogActivity.lastKillTime = System.currentTimeMillis();
		
		activity.optimizing = false;
		DialogActivity.lastKillTime = System.currentTimeMillis();
		
		try
		{
			progressDialog.dismiss();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	protected Void doInBackground( Void ... paramters )
	{
		return measureFreedMemory( paramters );
	}
	
	@Override
	protected void onPostExecute( Void result )
	{
		showResult( result );
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog = new ProgressDialog( activity );
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(activity.getString(R.string.widget_close_app));
		progressDialog.show();
	}
}
