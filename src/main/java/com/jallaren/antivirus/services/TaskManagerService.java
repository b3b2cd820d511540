/*
 * Keeps a static list of ProcessItem entries for running app processes and a service that handles
 * start requests on a background thread. getProcessList first calls refreshProcessList, which
 * prunes entries whose uid no longer runs and adds new processes, classified by fillProcessInfo.
 * It then returns a copy, filtered and sorted when a FilterRule is given. The list is shared by
 * all callers and guarded by synchronizing on it.
 */
package com.jallaren.antivirus.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.jallaren.antivirus.settings.AppUtils;
import com.jallaren.antivirus.settings.FilterRule;
import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.antivirus.whitelist.AvPreferences;
import com.jallaren.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class TaskManagerService extends Service {
    private Looper looper;
    private TaskScanHandler handler;
    /**
     * Shared across threads and accessed only while holding its own lock; callers receive shallow
     * clones, so the ProcessItem objects themselves are shared.
     */
    static ArrayList processList = new ArrayList();
    ActivityManager activityManager;
    PackageManager packageManager;
    /**
     * Cache of launcher activities keyed by process name, built once by getLauncherPackages and
     * not refreshed afterwards.
     */
    private static Hashtable launcherProcesses;

    public TaskManagerService() {
    }

    public static ArrayList getProcessList(Context context, FilterRule rule) {
        refreshProcessList(context);
        ArrayList result = new ArrayList();
        // A null rule returns every entry, unsorted and including this app's own process.
        if (rule == null) {
            synchronized(processList) {
                result = (ArrayList)processList.clone();
            }
        } else {
            ProcessItem myProcess = null;
            ArrayList items;
            synchronized(processList) {
                items = (ArrayList)processList.clone();
            }

            for (ProcessItem item : (ArrayList<ProcessItem>) items) {
                if (item.filter.matches(rule)) {
                    // Only matching items are considered, so this app's process is kept last only
                    // when it matches the rule.
                    if (item.packageName.equals(AppUtils.getPackageName(context))) {
                        myProcess = item;
                        continue;
                    }

                    result.add(item);
                }
            }

            Collections.sort(result, new AppNameComparator(context));
            // this app's own process always goes last
            if (myProcess != null) {
                result.add(myProcess);
            }
        }

        return result;
    }

    /**
     * Static synchronized, so concurrent first calls build the cache only once. Activities without
     * a process name are skipped.
     */
    public static synchronized Hashtable getLauncherPackages(Context context) {
        if (launcherProcesses != null) {
            return launcherProcesses;
        } else {
            Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
            launcherIntent.addCategory("android.intent.category.LAUNCHER");
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> launchers = packageManager.queryIntentActivities(launcherIntent, 0);
            launcherProcesses = new Hashtable();

            for (ResolveInfo launcher : launchers) {
                if (launcher.activityInfo != null && launcher.activityInfo.processName != null) {
                    launcherProcesses.put(launcher.activityInfo.processName, launcher);
                }
            }

            return launcherProcesses;
        }
    }

    public static void removeProcess(Context context, ProcessItem item) {
        if (item != null) {
            synchronized(processList) {
                processList.remove(item);
            }

            // Besides leaving the list, the package is passed to removeFromWhiteList.
            AvPreferences.removeFromWhiteList(context, item.packageName);
        }
    }

    /**
     * Keeps an entry only if some running process shares its uid. For entries with uids 1001 and
     * 1002 and running uids {1001}, the 1002 entry is removed. The nested loops end only when the
     * list iterator is exhausted.
     */
    public static void pruneProcesses(List runningProcesses) {
        synchronized(processList) {
            Iterator iterator = processList.iterator();

            while(true) {
                while(true) {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    ProcessItem p = (ProcessItem)iterator.next();
                    boolean existed = false;
                    Iterator rp = runningProcesses.iterator();

                    while(rp.hasNext()) {
                        ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)rp.next();
                        if (p.uid == info.uid) {
                            existed = true;
                            break;
                        }
                    }

                    if (!existed) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public static void startTaskScan(Context context) {
        Intent taskScanIntent = new Intent(context, TaskManagerService.class);
        taskScanIntent.setAction("com.jallaren.av_task_scan");
        context.startService(taskScanIntent);
    }

    /**
     * Uses types 2 and 1 for system and non-system apps whose process has a launcher activity.
     * Otherwise it uses 4 for system apps, and for other apps 1 or 4 depending on whether the
     * package has its own launcher activity.
     */
    static void fillProcessInfo(Context context, ProcessItem item, ApplicationInfo app) {
        Hashtable launcherProcesses = getLauncherPackages(context);
        if (launcherProcesses.containsKey(app.processName)) {
            if (FileSizeFormatter.isSystemApp(app)) {
                item.filter.addType(2);
            } else {
                item.filter.addType(1);
            }
        } else if (FileSizeFormatter.isSystemApp(app)) {
            item.filter.addType(4);
        } else {
            Intent should = new Intent("android.intent.action.MAIN", null);
            should.setPackage(app.packageName);
            should.addCategory("android.intent.category.LAUNCHER");
            List apps = context.getPackageManager().queryIntentActivities(should, 0);
            if (apps != null && apps.size() > 0) {
                item.filter.addType(1);
            } else {
                item.filter.addType(4);
            }
        }

        PackageManager packageManager = context.getPackageManager();
        int result = packageManager.checkPermission("android.permission.INTERNET", app.packageName);
        // Result 0 is PERMISSION_GRANTED; each granted permission of the two checked becomes a tag
        // named after it.
        if (result == 0) {
            item.filter.addTag("android.permission.INTERNET");
        }

        result = packageManager.checkPermission("android.permission.RECEIVE_BOOT_COMPLETED", app.packageName);
        if (result == 0) {
            item.filter.addTag("android.permission.RECEIVE_BOOT_COMPLETED");
        }

    }

    private static void refreshProcessList(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        PackageManager packageManager = context.getPackageManager();
        List runningProcesses = activityManager.getRunningAppProcesses();
        // Pruning runs before adding, so entries for processes that have exited are gone before
        // new ones are matched.
        pruneProcesses(runningProcesses);
        synchronized(processList) {
            ProcessItem searchFor = new ProcessItem();
            Iterator iterator = runningProcesses.iterator();

            while(true) {
                ActivityManager.RunningAppProcessInfo process;
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        process = (ActivityManager.RunningAppProcessInfo)iterator.next();
                    } while(AvPreferences.isInProcessList(context, process.processName));
                } while(process.processName.endsWith(".fm"));

                // A probe item carrying only the uid is looked up, so an existing entry is found
                // only if ProcessItem equality matches on uid. Later processes sharing an already
                // listed uid are not added.
                searchFor.uid = process.uid;
                if (!processList.contains(searchFor)) {
                    ProcessItem item = new ProcessItem();
                    item.flags = process.importance;
                    item.processName = process.processName;
                    item.uid = process.uid;
                    item.pid = process.pid;

                    try {
                        // The first package of the process is used. Flag 128 is GET_META_DATA.
                        item.packageName = process.pkgList[0];
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(item.packageName, 128);
                        fillProcessInfo(context, item, appInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The item is added even when the lookup above failed, possibly without the
                    // filter types or tags that fillProcessInfo adds.
                    processList.add(item);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        this.activityManager = (ActivityManager)this.getSystemService("activity");
        this.packageManager = this.getPackageManager();
        // Priority 10 is THREAD_PRIORITY_BACKGROUND. Each intent is then handled one at a time on
        // this thread's looper.
        HandlerThread thread = new HandlerThread("service.TaskManagerService", 10);
        thread.start();
        this.looper = thread.getLooper();
        this.handler = new TaskScanHandler(this, this.looper);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the background thread that TaskScanHandler ran on.
        this.looper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = this.handler.obtainMessage();
        msg.obj = intent;
        msg.arg1 = startId;
        this.handler.sendMessage(msg);
        // The start id travels with the intent in the message. Return 2 is START_NOT_STICKY, so
        // the service is not restarted after being killed.
        return 2;
    }
}
