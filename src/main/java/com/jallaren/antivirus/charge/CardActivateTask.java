/*
 * Starts the base transaction on a new thread and, once it has started, shows a progress dialog on
 * the UI thread. start2 hands an ActivateRunnable to that thread, which calls back through
 * callSuperActivate. onStart then posts an ActivateStatusRunnable that calls showStartProgress.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

public class CardActivateTask extends TransactionProcessor
{
	public CardActivateTask(BaseActivity a, Context ctx)
	{
		super(a, ctx);
	}
	
	protected void execute(int protocol)
	{
	}
	
    /**
     * Reached only from ActivateRunnable, because the overridden start2 below does not call the
     * base one.
     */
    final void callSuperActivate(int protocol, boolean force, int executeStrategy)
    {
    	super.start2(protocol, force, executeStrategy);
    }
    
    @Override
    public void start2(final int protocol, final boolean force, final int executeStrategy)
    {
        Thread thr = new Thread(new ActivateRunnable(this, protocol, force, executeStrategy));
        thr.start();
    }
    
    protected void showStartProgress(int protocol)
    {
    	// While inactive, a call only sets active and shows nothing; a later call made with active
    	// true shows the dialog.
    	if(active)
    	{
    	    PrefsManager prefs = PrefsManager.getInstance(context);
    		int cardActivate = prefs.jallarenPrefs.getInt(GeneralPref.cardactivate, 0);
    		// A value of 1 picks the activating text; any other value, including the default 0
    		// when unset, picks the wait text.
    		if (cardActivate == 1)
    		{
				activity.showProgress(context.getString(R.string.pc_activating_text), context.getString(R.string.app_name));
    		}
    		else
    		{
    			activity.showProgress(context.getString(R.string.text_process_wait), context.getString(R.string.app_name));
    		}
    	}
    	else
    	{
            active = true;
    	}
    }
    
    @Override
    protected void onStart(int protocol)
    {
    	execute(protocol);
    	if (!background && (activity != null) && !activity.isFinishing())
    	{
    	    activity.runOnUiThread(new ActivateStatusRunnable(this, protocol));
    	}
    }
        
}
