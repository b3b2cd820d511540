/*
 * Runs a queue of download tasks on at most three downloaders at once and retries failed ones.
 * replaceTasks cancels current work, refills the queue and starts one downloader per task up to
 * that limit. Each downloader reports back through onDownloadResult. After a success, or a failure
 * with no retries left, the same downloader is handed the next pending task by startTask, under a
 * lock.
 */
package com.jallaren.antivirus.store.download;

import android.content.Context;

import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.store.billing.DownloadState;
import com.jallaren.antivirus.store.billing.DownloadTask;
import com.jallaren.antivirus.store.billing.DownloadTaskQueue;
import com.jallaren.antivirus.store.billing.StoreHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadManager implements DownloadListener {
    /**
     * Upper bound on downloaders made by startDownloads; with 5 queued tasks, 3 start now and the
     * other 2 wait for startTask.
     */
    private final int maxTasks = 3;
    private Context context = null;
    private DownloadCallback callback = null;
    private List activeDownloaders;
    private DownloadTaskQueue taskQueue = null;
    /**
     * Guards only startTask, so one downloader's removal, pick-up and Running mark finish before
     * another's begin.
     */
    private Object lock = new Object();

    public DownloadManager(Context context, DownloadCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        activeDownloaders = new ArrayList();
        taskQueue = new DownloadTaskQueue();
    }

    /**
     * Reuses a downloader that has just finished. It removes the finished task when it succeeded,
     * then starts the next pending task after marking it Running. With nothing pending, the
     * downloader stays idle. An exception from start is printed, and this downloader's chain
     * stops.
     */
    private void startTask(Downloader downloader, DownloadTask task) {
        synchronized (lock) {
            taskQueue.removeIfSuccess(task);
            if (taskQueue.size() > 0) {
                try {
                    DownloadTask newTask = taskQueue.nextPending();
                    if (newTask != null) {
                        newTask.setStatus(DownloadState.Running.ordinal());
                        Logger.logDebug("DownloadManger", "  start download  " + newTask.getUrl());
                        downloader.start(context, newTask);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates one new downloader for each of the first min(size, maxTasks) queue entries, read by
     * index; a queue of 2 starts 2 and a queue of 7 starts 3.
     */
    private void startDownloads() {

        if (taskQueue == null) {
            throw new NullPointerException("download task is null");
        }
        int latch = taskQueue.size();

        if (latch >= maxTasks) {
            latch = maxTasks;
        }

        if (latch > 0) {
            for (int i = 0; i < latch; i++) {
                Downloader downloader = new Downloader(context, this);
                activeDownloaders.add(downloader);
                try {
                    DownloadTask task = taskQueue.get(i);
                    if (task != null) {
                        task.setStatus(DownloadState.Running.ordinal());
                        downloader.start(context, task);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void cancelAll() {
        if (!activeDownloaders.isEmpty()) {
            Downloader downloader;
            Iterator iterator = activeDownloaders.iterator();
            while (iterator.hasNext()) {
                downloader = (Downloader) iterator.next();
                downloader.cancel();
            }
        }
        taskQueue.clear();
    }
    
    @Override
    public void onDownloadResult(int result, Downloader downloader, DownloadTask task) {

        // Codes come from Downloader.onChunk: 10 is a finished download and -10 a file already on
        // disk. Both count as success: they notify the callback and move this downloader on. Any
        // other code (8 or 16) is a failure.
        if (result==10) {
            Logger.logDebug("DownloadManager", task.getUrl()+"  download success");
            task.setStatus(DownloadState.Success.ordinal());
            callback.onTaskDone(task);
            startTask(downloader, task);

        }else if (-10==result) {
            Logger.logDebug("DownloadManager", task.getUrl()+"  icon file exits");
            task.setStatus(DownloadState.Success.ordinal());
            callback.onTaskDone(task);
            startTask(downloader, task);
        }else {
            Logger.logDebug("DownloadManager", task.getUrl()+"  download fail");

            // drop the partial files of the failed download
            String tempFilePath = StoreHelper.getDownloadDir(context, task.getUrl(), 0);
            File tempFile = new File(tempFilePath);
            if (tempFile.isDirectory()) {            
               File[]  filelists = tempFile.listFiles();
                if (filelists != null && filelists.length>0) {
                    for (File file : filelists) {
                        file.delete();
                    }
                }
            }
            try {
                // retry while the task still has attempts left
                int i = task.getPriority();
                 if (i > 0) {
                     Logger.logDebug("DownloadManager", task.getUrl()+"  download try again");
                     // Priority counts the remaining retries. A task that starts at 2 is fetched
                     // again twice after its partial files are deleted, and a third failure marks
                     // it Fail.
                     i--;
                     task.setPriority(i);                  
                     downloader.start(context, task);
                }else {
                    task.setStatus(DownloadState.Fail.ordinal());
                    startTask(downloader, task);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }        
    }

    /**
     * Order matters: cancelAll empties the queue, so the new tasks must be added after it;
     * startDownloads then reads them by index.
     */
    public void replaceTasks(DownloadTaskQueue replacedQueue) {

        cancelAll();
        taskQueue.addAll(replacedQueue);
        startDownloads();
    }
}
