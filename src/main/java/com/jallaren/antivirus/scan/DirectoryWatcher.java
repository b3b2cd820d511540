/*
 * Watches a directory tree for finished file writes and scans each written file for viruses after
 * a quiet period. startWatching launches a DirectoryWalkTask that fills subObservers with one
 * SubdirectoryObserver per directory, and those forward every event to onEvent with a full path.
 * onEvent debounces each path through the handler and pendingEvents. The delayed tasks call
 * scanFileAsync, which runs a VirusAlertTask on a new thread. stopWatching stops and drops the
 * observers, after which startWatching can walk the tree again.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Directory Watcher
 */
public class DirectoryWatcher extends FileObserver {

	private String rootPath;
	/**
	 * Event mask handed to every SubdirectoryObserver the walk creates.
	 */
	int eventMask;
    /**
     * Null while not watching; startWatching walks only when it is null, so repeated calls while
     * active start nothing.
     */
    List subObservers;

    Context context;
    public DirectoryWatcher(String path, int eventMask, Context context) {
        super(path, eventMask);
        
        rootPath = path;
        this.eventMask = eventMask;
        this.context = context;
    }

    public DirectoryWatcher(String path, Context context) {
        this(path, FileObserver.ALL_EVENTS, context);
        this.context = context;
    }
    
    public void scanFileAsync(String path) {
        if (path != null) {
            new Thread(new VirusAlertTask(this, path)).start();
        }
    }

    /**
     * Maps a path to the token its pending scan was posted under; entries stay after the scan
     * runs, so later CLOSE_WRITE events reuse that token.
     */
    private Map pendingEvents = new HashMap();
    /**
     * Bound to the looper of the thread that builds the watcher, so the delayed scan tasks run on
     * that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    
    @Override
    public void onEvent(int event, String path) {
        Object o = pendingEvents.get(path);
        Object token = new Object();

        // Example: a first CLOSE_WRITE on /a/x posts a scan 10 s ahead under a new token, and a
        // MODIFY then cancels it. The next CLOSE_WRITE reposts it under the same token, so the
        // scan runs 10 s after the last finished write.
        switch (event) {
            case FileObserver.MODIFY:
            case FileObserver.CREATE:
                if (pendingEvents.containsKey(path) && o != null) {
                    handler.removeCallbacksAndMessages(o);
                }
                break;
            case FileObserver.CLOSE_WRITE:
                if (pendingEvents.containsKey(path)) {
                    if (o != null) {
                        handler.removeCallbacksAndMessages(o);
                    }
                    // postAtTime expects an uptime-based time, hence SystemClock.uptimeMillis plus
                    // 10000 ms.
                    handler.postAtTime(new DelayedFileScanTask(this, path), o, SystemClock.uptimeMillis() + 10000L);
                } else {
                    if (token != null) {
                        handler.removeCallbacksAndMessages(token);
                    }
                    handler.postAtTime(new RescheduledFileScanTask(this, path), token, SystemClock.uptimeMillis() + 10000L);
                    pendingEvents.put(path, token);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void startWatching() {
        // Root events reach onEvent through the SubdirectoryObserver made for rootPath, because
        // this override does not start the base observer.
        if (subObservers == null) {
            subObservers = new ArrayList();
            Stack dirStack = new Stack();
            dirStack.push(this.rootPath);
            new Thread(new DirectoryWalkTask(this, dirStack)).start();
        }
    }

    @Override
    public void stopWatching() {
        if (subObservers != null) {
            // Under the list's lock, so a walk still running neither adds to it meanwhile nor
            // starts its observers afterwards.
            synchronized (subObservers) {
                for (Iterator it = subObservers.iterator(); it.hasNext(); ) {
                    SubdirectoryObserver dirObserver = (SubdirectoryObserver)it.next();
                    dirObserver.stopWatching();
                }
                subObservers.clear();
                subObservers = null;
            }
        }
    }
    
};
