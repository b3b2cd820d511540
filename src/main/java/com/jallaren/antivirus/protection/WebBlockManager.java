/*
 * Runs web block protection through one static instance. start() subscribes to foreground app
 * changes, starts a ProtectWorkThread that reports through a ProtectionHandler, and on API 11 or
 * later starts the URL filter. Intents seen by interceptIntent, and top package changes, are
 * reduced to a package name (plus a URL for intents) and queued on the worker as package checks.
 * forwardEvent queues content checks and flush asks the worker to reload. handleCommand maps the
 * BlockCommand extra to start, stop or flush, and the running flag keeps start from building a
 * second worker.
 */
package com.jallaren.antivirus.protection;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.antimallink.MalLinkManager;
import com.jallaren.antivirus.antimallink.UrlFilter;
import com.jallaren.antivirus.services.AppTaskMonitor;
import com.jallaren.antivirus.services.TopActivityListener;
import com.jallaren.system.AppWatchHub;
import com.jallaren.util.DeviceInfo;
import com.jallaren.system.IntentInterceptor;

// this class manage the webblock state
public class WebBlockManager implements TopActivityListener, IntentInterceptor
{	
    /**
     * Context from the first getInstance call; contexts passed to later calls are ignored.
     * ProtectionHandler reads this field directly.
     */
    Context context;
    
    private ProtectWorkThread monitor = null; // thread to check process list
    private boolean running = false;
    
    private ProtectionHandler handler = null;	
    
    private static WebBlockManager instance = null;
    
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static WebBlockManager getInstance(Context context)
    {
    	if(instance == null) {
    		instance = new WebBlockManager(context);    	
    	}
    	return instance;
    }

    public static void handleCommand(Context context, Intent intent) {
    	
    	// A missing BlockCommand extra defaults to 1 and starts blocking; values other than 1, 2
    	// or 4 do nothing.
    	int command = intent.getIntExtra("BlockCommand", 1);
    	if (command == 1) {
    		getInstance(context).start();
    		
    	} else if(command == 2) {
    		getInstance(context).stop();
    		
    	} else if(command == 4) {
    		getInstance(context).flush();
    	}
    }
    
    private WebBlockManager(Context context)
    {
    	this.context = context;
    }
    
	/**
	 * Pulls a package name out of an intent's text form or a log line. Launcher MAIN and VIEW
	 * intents for apps other than the two browser packages, and MAIN intents of those browsers,
	 * yield the text after cmp=. A line starting with Displayed yields the name before "/.".
	 * Anything else gives an empty string, and since each test uses indexOf > 0, a match at index
	 * 0 does not count.
	 */
	public static String extractActivityName(String fullName) 
	{
		String activityName = "";

		// check the "act=android.intent.action.MAIN" and "Cat=..luncher..."
		if (fullName
				.indexOf("act=android.intent.action.MAIN") > 0
				&& fullName
						.indexOf("cat=[android.intent.category.LAUNCHER]") > 0
				&& fullName.indexOf("cmp=com.android.browser") <= 0
				&& fullName
						.indexOf("cmp=com.google.android.browser") <= 0) {
			// filter out system browser to avoid monitor it as long as it is
			// started up
			activityName = extractCmpName(fullName);
		}
		// check the "act=android.intent.action.VIEW"
		else if (fullName
				.indexOf("act=android.intent.action.VIEW") > 0
				&& fullName.indexOf("cmp=com.android.browser") <= 0
				&& fullName
						.indexOf("cmp=com.google.android.browser") <= 0) {
			// filter out system browser to avoid monitor it
			activityName = extractCmpName(fullName);
		}
		// check browser entry
		else if ((fullName.indexOf("act=android.intent.action.MAIN") > 0)
				&& (fullName.indexOf("cmp=com.android.browser") > 0 || fullName
						.indexOf("cmp=com.google.android.browser") > 0)) {
			activityName = extractCmpName(fullName);
		}
		// Displayed par2file/.browser.Browser2:+20ms
		else if (fullName.startsWith("Displayed")) {
			int idx1 = fullName.indexOf("/.");
			int offset = "Displayed".length() + 1;
			if (idx1 > offset) {
				activityName = fullName.substring(offset, idx1);
			}
		}
		return activityName;
	}

	/**
	 * Takes the text between "cmp=" and the first "/" after it, for example "cmp=com.x/.Main" gives
	 * "com.x". The substring skips the four characters of "cmp=".
	 */
	private static String extractCmpName(String fullName) 
	{
		// indexOf("cmp") finds the first "cmp" anywhere in the text; a match at index 0, or no
		// later '/', leaves the result empty.
		int index1 = fullName.indexOf("cmp");
		int index2 = fullName.indexOf("/", index1);
		String activityName = "";
		if (index1 > 0 && index2 > index1) {
			activityName = fullName.substring(index1, index2);
			activityName = activityName.substring(4,
					activityName.length());
		}
		
		return activityName.trim();
	}
    
    private void startLinkGuard()
    {
        UrlFilter urlFilter = UrlFilter.getInstance(context);
        urlFilter.start();
    }
    
    private void stopLinkGuard()
    {
         UrlFilter urlFilter = UrlFilter.getInstance(context);
         urlFilter.stopIfDisabled();
    }
	    
    @Override
    public int getPriority() {
    	return 100;
    }

    @Override
    public boolean interceptIntent(String intentName)
    {    
    	// Always returns false. The check is only queued for the worker thread, and nothing is
    	// queued while monitor is null, before start or after stop.
    	String activityName = extractActivityName(intentName);
    	String data = MalLinkManager.extractUrl(intentName);
    	
        if(monitor != null) 
        {
        	monitor.requestPackageCheck(activityName, data);
        }
        return false;
    }

    public void forwardEvent(String event) {
        if(monitor != null) 
        {
        	monitor.requestContentCheck(event);
        }
   	}
    
    public boolean isRunning() {
    	return running;
    }
    
    public void start() 
    {   
        // Repeated start calls while running do nothing, so a second worker or listener
        // registration is not created.
        if(!running)
        {
    		running = true;
    		// here to register web block process monitor

    		if(DeviceInfo.isAppWatchSupported()) {
    			AppWatchHub.getInstance(context).addListener(this);
    		} else {
    			AppTaskMonitor.getInstance(context).addListener(this);
    			AppTaskMonitor.getInstance(context).startTimer();
    		}

    		// A new handler and worker on each start. The no-argument Handler binds to the calling
    		// thread's Looper, so that thread must have one.
    		handler = new ProtectionHandler(this);
    		monitor = new ProtectWorkThread(context, handler);
    		monitor.start();

    		if(DeviceInfo.getSdkVersion() >= 11) {
    			startLinkGuard();
    		}
    	}
    }

    /**
     * Does not check running: each call unregisters, destroys any worker and clears the flag.
     */
    public void stop() {
    	// unregister here
    	if(DeviceInfo.isAppWatchSupported()) {
    		AppWatchHub.getInstance(context).removeListener(this);
    	} else {
    		AppTaskMonitor.getInstance(context).removeListener(this);
    		AppTaskMonitor.getInstance(context).stopTimer();
    	}

    	if(monitor != null) {
    		monitor.destroy();
    		monitor = null;
    	}

    	// Matches the API 11 condition in start; stopLinkGuard calls stopIfDisabled rather than an
    	// unconditional stop.
    	if(DeviceInfo.getSdkVersion() >= 11) {
    		stopLinkGuard();
    	}

    	running = false;
    }

	@Override
	public void onTopPackageChanged(String packageName) {
        if(monitor != null) 
        {
        	// Top package changes carry no URL, so the check is queued with null data.
        	monitor.requestPackageCheck(packageName, null);
        }
	}
	
	public void flush() 
	{
	    if(monitor != null) 
        {
        	monitor.requestReload();
        }
	}

}
