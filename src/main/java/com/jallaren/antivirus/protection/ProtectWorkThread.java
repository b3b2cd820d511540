/*
 * Runs protection checks on its own Looper thread. run() loads the app, browser and keyword lists
 * and creates a WorkHandler before setting running, and the request methods post runnables only
 * while running is set, so checks run one at a time in order on this thread. Findings reach the UI
 * handler as message 2001 with a kind in arg1, and isAlreadyReported limits alerts to one per
 * process pid. destroy() posts a quit, after which run() clears the lists and the handler.
 */
package com.jallaren.antivirus.protection;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jallaren.antivirus.antimallink.TopAppHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProtectWorkThread extends Thread {

	Context context = null;
	/**
	 * Receives every finding as what 2001. arg1 is 1 for an appList package, 2 for a browserList
	 * package, 3 for a browser, 4 for a keyword match and 7 for the dangerous app list.
	 */
	Handler uiHandler = null;
	Handler workHandler = null;
	/**
	 * Last pid seen for each process name, with 0 when the process was not running at that check.
	 */
	private Map processPids=new HashMap();
	private volatile boolean running;
	boolean webBlockEnabled;
	
	boolean financialSecurityEnabled;
	
	boolean accountProtectionEnabled;

	private List appList;

	private List browserList;

	private List keywordList;

	private String lastAppLabel;

	public ProtectWorkThread(Context context, Handler mHandler) {
		this.context = context;
		uiHandler = mHandler;
		running=false;
	}

	private void reload(){
		loadLists();	
	}
	
	final void checkBrowser(String packagename){
		
		if (webBlockEnabled) {
			if (!TextUtils.isEmpty(packagename)) {
				// 判断是否是兼容的浏览器
				Pattern p = Pattern.compile("com.[a-zA-Z0-9.]*android.browser");
				Matcher m = p.matcher(packagename);
				// matches() needs the whole name to fit. com.sec.android.browser fits because the
				// bracket class takes "sec.", while com.android.browser.beta does not; Chrome is
				// caught by contains instead.
				if (m.matches() || packagename.contains("com.android.chrome")) {
					// isAlreadyReported records the pid, so the first check of a running browser
					// sends an alert and later checks with the same pid stay silent.
					if (!isAlreadyReported(packagename)) {
						uiHandler.sendMessage(uiHandler.obtainMessage(2001, 3, 0));
					}
				}
			}
		}		
	}

	final void checkAppOrText(String packageName,String text){
		
		// A non-empty package name takes this branch and the text is ignored. The browserList
		// test, which needs membership and financial protection, is tried before the appList test.
		if (!TextUtils.isEmpty(packageName)) {
			if(MembershipUtil.isMember(context)&&financialSecurityEnabled&&browserList != null && browserList.contains(packageName)){
				if(!isAlreadyReported(packageName)){
					uiHandler.sendMessage(uiHandler.obtainMessage(2001, 2, 0));
					sendListAsync();
				}
			} else if (accountProtectionEnabled && appList != null && appList.contains(packageName)) {
				if (!isAlreadyReported(packageName)) {
					PackageManager pm = context.getPackageManager();
					try {
						lastAppLabel = pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES).loadLabel(pm).toString();
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					LogUtil.log("2513", lastAppLabel);
					ActivityHolder.showMessage(context, "2513", lastAppLabel);
					uiHandler.sendMessage(uiHandler.obtainMessage(2001, 1, 0));
					sendListAsync();
				}
			}
		} else if(!TextUtils.isEmpty(text)){
			boolean isMember = MembershipUtil.isMember(context);
			if(keywordList != null){
				
				for(String content:(List<String>)keywordList){
					if(text.contains(content)&&isMember && financialSecurityEnabled){
						String showText = AppSettings.getString(context, GeneralPref.isShowFloat);
							
						// For a newly seen top app, the first match gets false here, which records
						// that app's pid, and the text is then stored. A later match while the
						// same pid stays in front finds the keyword in the stored text and ends
						// the scan.
						if(isAlreadyReported(TopAppHelper.getTopPackageName(context)) && showText.contains(content)){
							return;
						}
						
						AppSettings.setStringSetting(context, GeneralPref.isShowFloat, text);
						uiHandler.sendMessage(uiHandler.obtainMessage(2001, 4, 0));
						sendListAsync();
					}
				}
				
			}
		}
		
	}

	private void releaseResources() {
		Logger.logDebug("ProtectWorkThread", "freeAll() ");
		if (processPids != null) {
			processPids.clear();
			processPids = null;
		}
		if (appList != null) {
			appList.clear();
			appList = null;
		}
		if (browserList != null) {
			browserList.clear();
			browserList = null;
		}
		if (keywordList != null) {
			keywordList.clear();
			keywordList = null;
		}
		running = false;
		workHandler = null;
	}
	
	// true when the process was already seen with the same (non-zero) pid
	private boolean isAlreadyReported(String procName){
		Map curPids = getRunningProcesses();
		int pid=0;
		boolean ret=false;
		if(curPids.containsKey(procName)){
			pid =(Integer) curPids.get(procName);
		}
		if(processPids.containsKey(procName)){
			int pPid=(Integer)processPids.get(procName);
			// When an entry is stored, there are three cases. A stored 0 with the process now
			// running, say as pid 4120, stores 4120 and returns true. The same non-zero pid
			// returns true. Any other change, such as a new pid or a stopped process, stores the
			// current pid and returns false.
			if(pPid==0 && pid!=0){
				processPids.put(procName, pid);
				ret = true;
			}else if(pid==pPid && pid!=0 && pPid!=0){
				ret = true;
			}else{
				processPids.put(procName, pid);
			}
		}else{
			processPids.put(procName, pid);
		}
		return ret;
	}
	
	final void loadLists(){
		try {
			if (appList != null) {
				appList.clear();
				appList = null;
			}
			if (browserList != null) {
				browserList.clear();
				browserList = null;
			}
			
			if (keywordList != null) {
				keywordList.clear();
				keywordList = null;
			}
			appList = AppListManager.getPSoftwarelib(context);
			browserList = AppListManager.getFSoftwarelib(context);
			keywordList = AppListManager.getUrls(context);
		} catch (Exception e) {
		}
	}

	private void sendListAsync() {
		CloudListSenderThread sender = new CloudListSenderThread(this);
		sender.start();
	}

	private Map getRunningProcesses() {
		Context mCon = context.getApplicationContext();
		List<ActivityManager.RunningAppProcessInfo> procList = ((ActivityManager) mCon.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		
		Map mPids = new HashMap();

		for (int i = 0; i < procList.size(); i++) {
			mPids.put(procList.get(i).processName, procList.get(i).pid);
		}
		return mPids;
	}
	
	public void requestReload() {
		if (workHandler!=null && running) {
			workHandler.post(new ReloadRunnable(this));
		}
	}

	public void requestContentCheck(String content) {
		if (workHandler!=null && running) {
			workHandler.post(new ContentCheckRunnable(this, content));
		}
	}

	public void requestPackageCheck(String packname, String classname) {
		if (workHandler!=null && running) {
			workHandler.post(new PackageCheckRunnable(this, packname, classname));
		}
	}

	/**
	 * running is cleared first so no new request is queued behind the quit; requests already
	 * queued still run before it.
	 */
	public void destroy() {
		Logger.logDebug("ProtectWorkThread", "destroy()");

		if (workHandler!=null && running) {
			running = false;
			workHandler.post(new QuitLooperRunnable(this));
		}			
	}
	
	@Override
	public void run() {
		try{
			// prepare must come before WorkHandler is created, because WorkHandler's no-argument
			// Handler constructor binds to the current thread's Looper.
			Looper.prepare();
	
			reload();
			workHandler=new WorkHandler(this);
			running=true;
	        Logger.logDebug("ProtectWorkThread", "start loop");
			Looper.loop();
				
		}catch (Exception e) {
			e.printStackTrace();
		}
		releaseResources();
	}
}
