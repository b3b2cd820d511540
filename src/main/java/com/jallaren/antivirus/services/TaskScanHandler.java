/*
 * Handles scan messages on the given looper. After a short pause it lists the running app
 * processes, prunes that list and merges it into the shared static process list under that list's
 * lock. It then stops the service for the message's start id. A process already in the list only
 * gets its memory figure refreshed, and a new one gets a filled ProcessItem. Each refresh or
 * addition sends an app-changed broadcast.
 */
package com.jallaren.antivirus.services;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.antivirus.whitelist.AvPreferences;

import java.util.List;

final class TaskScanHandler extends Handler {
	final TaskManagerService service;

	public TaskScanHandler(TaskManagerService taskManagerService, Looper looper) {
		super(looper);
		service = taskManagerService;
	}

	private void queryRunningApps() {
		List<ActivityManager.RunningAppProcessInfo> processInfos = service.activityManager.getRunningAppProcesses();
		TaskManagerService.pruneProcesses(processInfos);

		synchronized(TaskManagerService.processList) {
			// probe item used only to look up processes by uid
			ProcessItem newProcess = new ProcessItem();
			for (ActivityManager.RunningAppProcessInfo info : processInfos) {
				if (AvPreferences.isInProcessList(service.getApplicationContext(),info.processName)) {
					continue;
				}

				if (info.processName.endsWith(".fm")) {
					continue;
				}

				newProcess.uid = info.uid;
				// Stays true only when indexOf found no entry, which selects the add branch below.
				boolean areadycontain = true;
				int index = TaskManagerService.processList.indexOf(newProcess);
				if (index >= 0) {
					areadycontain = false;
					ProcessItem existedProcess = (ProcessItem) TaskManagerService.processList.get(index);
					android.os.Debug.MemoryInfo[] rps = service.activityManager.getProcessMemoryInfo(new int[] {info.pid });
					// Stores total PSS, which Debug.MemoryInfo reports in kilobytes, for the
					// single pid queried.
					existedProcess.setCachedPrivateDirty(rps[0].getTotalPss());

					Intent AppChanged = new Intent("com.jallaren_av.task_app_changed");
					service.sendBroadcast(AppChanged);
				}

				if (areadycontain) {
					ProcessItem addedProcess = new ProcessItem();
					addedProcess.flags = info.importance;
					addedProcess.processName = info.processName;
					addedProcess.uid = info.uid;
					// A failed lookup, such as a removed package or an empty pkgList, is printed.
					// The item is still added with whatever fields were set before the failure.
					try {
						addedProcess.packageName = info.pkgList[0];
						addedProcess.setIcon(service.packageManager.getApplicationIcon(info.pkgList[0]));
						ApplicationInfo appInfo = service.packageManager.getApplicationInfo(addedProcess.packageName, 128);
						addedProcess.setLabel(service.packageManager.getApplicationLabel(appInfo).toString());
						TaskManagerService.fillProcessInfo(service.getApplicationContext(),addedProcess, appInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					android.os.Debug.MemoryInfo[] rps = service.activityManager.getProcessMemoryInfo(new int[]{info.pid});
					addedProcess.setCachedPrivateDirty(rps[0].getTotalPss());
					TaskManagerService.processList.add(addedProcess);
					Intent newAppDetected = new Intent("com.jallaren_av.task_app_changed");
					service.sendBroadcast(newAppDetected);
				}
			}

		}
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = (Intent) msg.obj;
		int startId = msg.arg1;
		if (intent != null) {
			String intentAction = intent.getAction();
			
			if ("com.jallaren.av_task_scan".equals(intentAction)) {
				try{
					// Blocks this looper thread for 50 ms before scanning. An interrupt only
					// prints a trace, and the scan still runs.
					Thread.sleep(50L);
	            }catch(InterruptedException e){
	                e.printStackTrace();
	            }
				queryRunningApps();
				// stopSelf(startId) stops the service only if this was its latest start, so a
				// newer queued scan keeps it running. Messages with another action or a null
				// intent never call it.
				service.stopSelf(startId);
			} 
		}
	}
}
