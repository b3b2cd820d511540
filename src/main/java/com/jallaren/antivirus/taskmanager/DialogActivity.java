/*
 * Title-less activity that runs a one-tap process cleanup off the UI thread, chosen by an int
 * extra on its launch intent. onCreate finishes at once when the intent or task code is missing or
 * zero. Otherwise it may start a widget refresh thread, then hands the intent to handleTask, which
 * starts DialogKillRunnable for code 1 or ResultRunnable for code 2 on a new thread. Both
 * runnables report back through runOnUiThread, and only the code-1 path finishes the activity
 * afterwards.
 */
package com.jallaren.antivirus.taskmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.antivirus.log.ActivityHolder;
import com.nqmobile.antivirus20.retail.R;

public class DialogActivity extends Activity
{
  public static Intent createIntent( Context context ) {

    Intent intent = new Intent();
    intent.setClass( context, DialogActivity.class );
    return intent;
  }
  
  private Runnable killRunnable = new DialogKillRunnable( this );
  private Runnable cacheRunnable = new ResultRunnable( this );
  protected void handleTask( Intent intent )
  {
    // Codes other than 1 and 2 start no thread.
    switch( intent.getIntExtra( "com.jallaren.mobileguard.dialog_task", 0 ) )
    {
      case 1: //一键加速
      new Thread( killRunnable ).start();
      break;
      
      case 2:
      new Thread( cacheRunnable ).start();
      break;
    }
  }
  
  /**
   * Static, so one value is shared by every instance; DialogKillRunnable and DialogToastRunnable
   * both stamp it with System.currentTimeMillis().
   */
  public static long lastKillTime;
  
  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    requestWindowFeature( Window.FEATURE_NO_TITLE );
    setContentView( R.layout.dialog_activity );
    
    Intent intent = getIntent();
    if( intent == null || intent.getIntExtra( "com.jallaren.mobileguard.dialog_task", 0 ) == 0 )
    {
      finish();
      return;
    }
    
    // The widget refresh runs unless the caller passes updateWidget=false; its thread priority is
    // NORM_PRIORITY + 3, which is 8.
    if( intent.getBooleanExtra( "updateWidget", true ) )
    {
      Thread widgetThread = new Thread( new WidgetUpdateRunnable( this ) );
      widgetThread.setPriority( Thread.NORM_PRIORITY + 3 );
      widgetThread.start();
    }
    
    handleTask( intent );
  }
  
  @Override
  protected void onPause() {
    
    super.onPause();
    ActivityHolder.releaseActivity(this);
  }
  
  @Override
  protected void onResume() {
    
    super.onResume();
    ActivityHolder.setActivity(this);
  }
}
